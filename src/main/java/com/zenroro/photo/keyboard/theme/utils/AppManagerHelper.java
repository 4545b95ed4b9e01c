package com.zenroro.photo.keyboard.theme.utils;

import android.app.Activity;

/**
 * Back on Home and on the keyboard setup screen closes the whole app.
 */
public class AppManagerHelper {

    private AppManagerHelper() {
    }

    /**
     * Finishes the activity and every activity below it in the task.
     */
    public static void closeApp(Activity activity) {
        activity.finishAffinity();
    }
}
