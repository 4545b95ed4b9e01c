/*
 * Drives the Play in-app update from an activity. setupFlexibleUpdate registers the install-state
 * listener and asks for update info. onUpdateInfo then either offers the restart at once or starts
 * the flexible flow, and the listener makes the same offer when a background download finishes.
 * All these steps share the activity field, which each setup replaces. onDestroyFlexibleUpdate
 * unregisters the listener and clears the field, after which late callbacks do nothing.
 */
package com.zenroro.photo.keyboard.theme.utils;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.zenroro.photo.keyboard.theme.R;

/**
 * Play in-app update, flexible flow: asks the store whether an update is available, lets it
 * download in the background and offers a restart once it is downloaded. Where no store answers
 * (no Play Store, not installed from the store) the check fails and nothing is shown.
 */
public class FlexibleUpdateHelper {
    private static final String TAG = "FlexibleUpdateHelper";
    /**
     * Request code passed with the update flow; the store reports the user's choice back to the
     * activity under this code.
     */
    public static final int REQUEST_CODE_FLEXIBLE_UPDATE = 1717;

    private final AppUpdateManager appUpdateManager;
    /**
     * Not final: setupFlexibleUpdate replaces it and onDestroyFlexibleUpdate nulls it, and both
     * callbacks check it before touching the UI.
     */
    private Activity activity;
    private final InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloaded();
        }
    };

    public FlexibleUpdateHelper(Activity activity) {
        this.activity = activity;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());
    }

    public void setupFlexibleUpdate(Activity activity) {
        this.activity = activity;
        // The listener is registered before the info query, so a download that finishes while the
        // query is running is still reported.
        appUpdateManager.registerListener(installStateUpdatedListener);
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(this::onUpdateInfo)
                .addOnFailureListener(e -> Log.i(TAG, "No update check: " + e.getMessage()));
    }

    private void onUpdateInfo(AppUpdateInfo info) {
        if (activity == null) {
            return;
        }
        // An update downloaded earlier but not yet installed is checked first, so the user gets
        // the restart offer instead of a second download prompt.
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloaded();
        } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                // Opens the store's flexible update dialog; if accepted, the download runs in the
                // background and its progress arrives through installStateUpdatedListener.
                appUpdateManager.startUpdateFlowForResult(info, activity,
                        AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), REQUEST_CODE_FLEXIBLE_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                Log.i(TAG, "Update flow not started: " + e.getMessage());
            }
        }
    }

    private void showUpdateDownloaded() {
        if (activity == null) {
            return;
        }
        // The snackbar hangs on the activity's content view and, being indefinite, stays until the
        // user taps the action; completeUpdate then installs the update and restarts the app.
        View root = activity.findViewById(android.R.id.content);
        Snackbar.make(root, R.string.flexible_app_update_succesful, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.update_app, v -> appUpdateManager.completeUpdate())
                .show();
    }

    public void onDestroyFlexibleUpdate() {
        appUpdateManager.unregisterListener(installStateUpdatedListener);
        activity = null;
    }
}
