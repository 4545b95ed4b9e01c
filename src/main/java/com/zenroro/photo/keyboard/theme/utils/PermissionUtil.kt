/*
 * Groups permission and keyboard-setup helpers that act on a caller's Activity.
 * checkReadPermission runs the storage request through Dexter with CheckReadPermissionListener,
 * which calls showPermissionSnackbar on permanent denial. openKeyboardSetupActivity uses
 * isKeyboardEnabled and opens KeyboardSetupActivity only while the keyboard is not both enabled
 * and the default.
 */
package com.zenroro.photo.keyboard.theme.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.zenroro.photo.keyboard.theme.R
import com.zenroro.photo.keyboard.theme.activity.KeyboardSetupActivity
import kotlin.jvm.internal.Ref

object PermissionUtil {
    /**
     * Request code passed to startActivityForResult, so the setup screen's result reaches the
     * activity's onActivityResult tagged 124.
     */
    private const val REQ_ENABLE_KEYBOARD_ON_IMAGE_SELECT = 124

    fun checkReadPermission(
        activity: Activity,
        onPermissionGranted: () -> Unit
    ) {
        // A new flag is created for each call, so one request's rationale state never carries into
        // the next.
        val isRationaleDialogShown = Ref.BooleanRef()
        // Storage permissions are only requested between API 23 and API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Outside that API range nothing is requested, and onPermissionGranted runs
            // immediately through the else branch.
            Dexter.withContext(activity)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(
                    CheckReadPermissionListener(
                        isRationaleDialogShown,
                        activity,
                        onPermissionGranted
                    )
                )
                .check()
        } else
            onPermissionGranted()

    }

    fun showPermissionSnackbar(activity: Activity) {
        Snackbar.make(
            activity.findViewById(android.R.id.content),
            activity.getString(R.string.enable_access_in_settings),
            Snackbar.LENGTH_LONG
        ).setAction(activity.getString(R.string.settings)) {
            // The Settings action opens this app's details page, addressed by a package URI built
            // from its own package name.
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }.apply {
            setActionTextColor(activity.resources.getColor(R.color.colorPrimary))
        }.show()

    }

    fun isKeyboardEnabled(activity: Activity): Boolean {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var isEnabled = false
        var isSet = false
        // For example, if our keyboard is enabled and the secure default id matches ours, both
        // flags end true. If the default is another keyboard, isSet stays false and the result is
        // false even though ours is enabled.
        for (inputMethod in inputMethodManager.enabledInputMethodList) {
            if (inputMethod.packageName == activity.packageName) isEnabled = true
            if (inputMethod.id == Settings.Secure.getString(
                    activity.contentResolver,
                    Settings.Secure.DEFAULT_INPUT_METHOD
                )
            ) isSet = inputMethod.packageName == activity.packageName
        }
        return isEnabled && isSet
    }

    fun openKeyboardSetupActivity(activity: Activity) {
        // Nothing is launched when the keyboard is already enabled and set as the default.
        if (!isKeyboardEnabled(activity)) {
            val intent = Intent(
                activity,
                KeyboardSetupActivity::class.java
            )
            activity.startActivityForResult(intent, REQ_ENABLE_KEYBOARD_ON_IMAGE_SELECT)

        }
    }
}
