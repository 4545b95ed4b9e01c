/*
 * Lets many failing requests share one server error dialog: the first call shows it on the main
 * thread, every call queues its retry callback, and when the Runnable handed to ServerErrorDialog
 * runs, the whole queue is posted to the main thread and cleared. The state sits in one lazily
 * created instance, and each method is synchronized.
 */
package com.zenroro.photo.keyboard.theme.managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenroro.photo.keyboard.theme.dialogs.networkDialog.serverError.ServerErrorDialogKt;

import java.util.ArrayList;
import java.util.List;

public class ErrorDialogManager {

    private static ErrorDialogManager instance;
    private final List<Runnable> pendingRetryCallbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isDialogShowing = false;

    private static final String TAG = "ErrorDialogManager";

    private ErrorDialogManager() {}

    public static synchronized ErrorDialogManager getInstance() {
        if (instance == null) {
            instance = new ErrorDialogManager();
        }
        return instance;
    }

    /**
     * Returns true only for the call that starts a dialog; later calls while it is showing return
     * false but still queue their callback if it is not null.
     */
    public synchronized boolean showServerErrorDialog(Activity activity, Runnable retryCallback) {
        if (retryCallback != null) {
            pendingRetryCallbacks.add(retryCallback);
        }

        if (isDialogShowing) {
            return false;
        }

        isDialogShowing = true;

        mainHandler.post(() -> {
            ServerErrorDialogKt.ServerErrorDialog(activity, new Runnable() {
                @Override
                public void run() {
                    executeAllPendingCallbacks();
                }
            });
        });

        return true;
    }

    private synchronized void executeAllPendingCallbacks() {
        // The queue is copied and cleared under the lock before posting, so callbacks added after
        // this point wait for the next dialog.
        List<Runnable> callbacksToExecute = new ArrayList<>(pendingRetryCallbacks);
        pendingRetryCallbacks.clear();
        isDialogShowing = false;

        for (Runnable callback : callbacksToExecute) {
            mainHandler.post(callback);
        }
    }

    /**
     * Drops queued retries and lets the next call show a dialog; a dialog already on screen is not
     * touched.
     */
    public synchronized void clearPendingCallbacks() {
        pendingRetryCallbacks.clear();
        isDialogShowing = false;
    }
}
