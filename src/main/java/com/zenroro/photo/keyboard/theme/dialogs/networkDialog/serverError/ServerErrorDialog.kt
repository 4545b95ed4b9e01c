/*
 * Shows a blocking server-error dialog on top of any Activity without needing an existing Compose
 * host. The public function attaches a fresh ComposeView to the activity's content root and tracks
 * visibility in Compose state. The private composable draws the dialog window, and its only way
 * out is the callback passed to the inner content. That callback hides the dialog, which then
 * detaches the ComposeView, and finally runs the optional refresh action.
 */
package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.serverError

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import java.util.UUID

private const val TAG = "ServerErrorDialog"
/**
 * Call on the main thread, since it adds a view to the activity's hierarchy; each call adds its
 * own ComposeView, so repeated calls stack separate dialogs.
 */
fun ServerErrorDialog(activity: Activity, onRefresh: Runnable?=null) {

    val dialogId = UUID.randomUUID().toString()
    val composeView = ComposeView(activity)
    composeView.id = View.generateViewId()
    val rootLayout = activity.findViewById<ViewGroup>(android.R.id.content)

    rootLayout.addView(composeView)
    composeView.setContent {
        // Starts true, so the dialog appears as soon as the content composes.
        var isShow by remember { mutableStateOf(true) }
        // Detach the host view once the dialog has been hidden
        DisposableEffect(isShow){
            onDispose {
                if(!isShow){
                    rootLayout.removeView(composeView)
                }

            }
        }

        if(isShow) {
            // The dialog is hidden before onRefresh runs, so a refresh that opens a new dialog
            // won't overlap this one.
            ServerErrorDialogContent(dialogId){
                isShow=false
                onRefresh?.run()
            }
        }

    }

}

@Composable
private fun ServerErrorDialogContent(dialogId:String, onRefresh:()->Unit) {

    // With an empty onDismissRequest and both dismiss flags off, back presses and outside taps do
    // nothing.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {

        val context = LocalContext.current

        val view = LocalView.current

        // Inside a Dialog, the parent of the local view supplies the dialog's Window, which this
        // cast exposes.
        val dialogWindowProvider = view.parent as DialogWindowProvider

        dialogWindowProvider.window.setGravity(Gravity.CENTER)

        dialogWindowProvider.window.setDimAmount(0.3f)


        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.padding(36.dp)
        ) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Color(
                    context.resources.getColor(
                        R.color.notification_permission_background_color
                    )
                ),
            ) {
                ServerErrorDialogInnerContent {
                    onRefresh()
                }
            }

        }
    }
}
