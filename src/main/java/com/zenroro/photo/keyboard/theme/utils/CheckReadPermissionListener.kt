/*
 * Handles the result of a multi-permission request. When a permission is permanently denied, it
 * shows a settings shortcut, but not if a rationale was shown in the same round. It then runs the
 * success callback only if every permission was granted. The rationale flag is a BooleanRef shared
 * with the caller and is reset after each report.
 */
package com.zenroro.photo.keyboard.theme.utils

import android.app.Activity
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlin.jvm.internal.Ref

internal class CheckReadPermissionListener(
    private val isRationaleDialogShown: Ref.BooleanRef,
    private val activity: Activity, private val onPermissionGranted: () -> Unit
) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        var isAnyPermissionPermanentlyDenied = false
        if (!isRationaleDialogShown.element) {
            isAnyPermissionPermanentlyDenied =
                report?.isAnyPermissionPermanentlyDenied == true
        }
        if (isAnyPermissionPermanentlyDenied) {
            PermissionUtil.showPermissionSnackbar(
                activity
            )
        }
        isRationaleDialogShown.element = false
        if (report?.areAllPermissionsGranted() == true) {
            onPermissionGranted()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        isRationaleDialogShown.element = true
        token?.continuePermissionRequest()
    }
}
