package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.noInternet

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.zenroro.photo.keyboard.theme.R

private const val HOST_TAG = "NoInternetDialogHost"

/**
 * Shows the no-internet dialog in its own ComposeView added to the activity's content. It hides
 * itself when the network comes back, or on Refresh once connected; the host view is then
 * removed. While one is shown, further calls for the same activity do nothing. Main thread only.
 */
fun NoInternetDialog(activity: Activity, onRefresh: Runnable? = null) {
    val rootLayout = activity.findViewById<ViewGroup>(android.R.id.content)
    // Home asks from onNetworkLost and from onResume, which may come together.
    if (rootLayout.findViewWithTag<View>(HOST_TAG) != null) {
        return
    }
    val composeView = ComposeView(activity)
    composeView.id = View.generateViewId()
    composeView.tag = HOST_TAG
    rootLayout.addView(composeView)
    composeView.setContent {
        val isVisible = remember { mutableStateOf(true) }
        val context = LocalContext.current
        DisposableEffect(Unit, effect = NetworkCallbackEffect(context, activity, isVisible))
        if (isVisible.value) {
            NoInternetDialogContent(RefreshAction(onRefresh, activity, isVisible))
        } else {
            // Removed after this composition, not inside it.
            SideEffect {
                rootLayout.post { rootLayout.removeView(composeView) }
            }
        }
    }
}

@Composable
private fun NoInternetDialogContent(onRefresh: () -> Unit) {
    // Only Refresh can close it: back press and outside taps are ignored.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        val context = LocalContext.current
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.CENTER)
        dialogWindowProvider.window.setDimAmount(0.3f)

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.padding(36.dp)
        ) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Color(context.resources.getColor(R.color.notification_permission_background_color)),
            ) {
                Column {
                    NoInternetDialogTexts()
                    // The button row has no top padding of its own.
                    Spacer(Modifier.height(32.dp))
                    NoInternetDialogButton(onAccept = onRefresh)
                }
            }
        }
    }
}
