/*
 * Starts AppMetrica analytics with a fixed API key, turns on automatic activity tracking for the
 * given application, and saves the device id reported by AppMetrica into the SharedPreference
 * singleton. Activation comes first so the later calls act on an active SDK.
 */
package com.zenroro.photo.keyboard.theme.utils;

import android.app.Application;
import android.content.Context;

import com.zenroro.photo.keyboard.theme.utils.rating.SharedPreference;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

public class YandexMetricaUtil {
    private static final String YANDEX_API_KEY ="YOUR_APPMETRICA_API_KEY";

    /**
     * The private constructor prevents instances; the class only has a static entry point.
     */
    private YandexMetricaUtil() {
    }

    public static void initYandexMetrica(Context context, Application application) {
        // Create an extended AppMetrica configuration.
        AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(YANDEX_API_KEY).build();
        // Initializing the AppMetrica SDK.
        AppMetrica.activate(context, config);
// Automatically tracking user activity.
        AppMetrica.enableActivityAutoTracking(application);
        // Reads the device id right after activation and stores it for the given context.
        SharedPreference.INSTANCE.setUserAppMetricId(context,AppMetrica.getDeviceId(context));

    }
}
