/*
 * Stand-in for the AppMetrica analytics SDK (io.appmetrica.analytics). The real SDK is served, but it cannot run
 * here: it refuses the placeholder API key that YandexMetricaUtil holds ("Invalid ApiKey") and would upload to the
 * AppMetrica servers, which this machine cannot reach. Only the members the app calls are here: activation with a
 * config, activity auto-tracking, a device id kept per installation, and events written to logcat (tag
 * "AppMetrica"), so that what the app reports can be read there.
 */
package io.appmetrica.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public final class AppMetrica {
    private static final String TAG = "AppMetrica";
    private static AppMetricaConfig config;

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig appMetricaConfig) {
        config = appMetricaConfig;
        getDeviceId(context);
    }

    /** Reports each activity the user opens, as the real auto-tracking does. */
    public static void enableActivityAutoTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                reportEvent("activity_resumed", Map.of("activity", activity.getClass().getSimpleName()));
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** A random id made once per installation and kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appmetrica_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void reportEvent(String eventName) {
        reportEvent(eventName, null);
    }

    public static void reportEvent(String eventName, Map<String, ?> attributes) {
        if (config == null) {
            Log.w(TAG, "not activated, event dropped: " + eventName);
            return;
        }
        Log.i(TAG, attributes == null ? eventName : eventName + " " + attributes);
    }
}
