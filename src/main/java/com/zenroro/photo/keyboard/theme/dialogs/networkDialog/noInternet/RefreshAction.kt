/*
 * Runs the optional refresh callback first, then clears isVisible only if the connectivity check
 * passes; while still offline, the flag keeps its current value.
 */
package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.noInternet

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.zenroro.photo.keyboard.theme.utils.InternetConnectivityChecker

internal class RefreshAction(
    private val onRefresh: Runnable?,
    private val activity: Activity,
    private val isVisible: MutableState<Boolean>,
) : () -> Unit {

   override fun invoke() {

       onRefresh?.let {
           it.run()
       }
       if (InternetConnectivityChecker.isConnected(activity)) {
           isVisible.value = false
       }
    }
}
