package com.zenroro.photo.keyboard.theme.keyboard.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenroro.photo.keyboard.theme.activity.HomeActivity;

import java.util.List;
import java.util.TimerTask;

/**
 * Polled by a Timer; each tick checks whether the user has enabled this keyboard in system
 * settings.
 */
public class InputMethodChangedReceiver extends TimerTask {

    Context context;
    ActivityManager activityManager;

    public InputMethodChangedReceiver(Context context, boolean isFrom) {
        this.context = context;
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {
        String currentRunningPackageName;
        // Only the top task is asked for; an empty list skips the check.
        List<ActivityManager.RunningTaskInfo> taskInfo = this.activityManager.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).topActivity;
            if (topActivity != null && (currentRunningPackageName = topActivity.getPackageName()) != null) {
                currentRunningPackageName.equals(this.context.getPackageName());
            }
        }
        try {
            // Apps are shown only their own processes, so the system settings process cannot be
            // seen; the setup screen polls only while the user is away in them (its onResume
            // cancels this task). Once the keyboard is enabled from the system settings, return to
            // the home screen
            if (this.KeyboardIsEnabled(this.context)) {
                Intent homeIntent = new Intent(context, HomeActivity.class);
                // NEW_TASK is needed because the context need not be an activity.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(homeIntent);
                // Stops later ticks so the home screen opens only once.
                this.cancel();
            }
        } catch (SecurityException exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Substring match on the list's text form, so any entry whose text contains this package name
     * counts as enabled.
     */
    private boolean KeyboardIsEnabled(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enableInputList = manager.getEnabledInputMethodList();
        return enableInputList.toString().contains(context.getPackageName());
    }
}
