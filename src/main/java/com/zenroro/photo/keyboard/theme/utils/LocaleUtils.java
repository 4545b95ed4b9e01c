package com.zenroro.photo.keyboard.theme.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app's chosen language to a context before an activity attaches it.
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * Returns a context whose resources use locale; it also becomes the default locale.
     */
    public static Context updateLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
