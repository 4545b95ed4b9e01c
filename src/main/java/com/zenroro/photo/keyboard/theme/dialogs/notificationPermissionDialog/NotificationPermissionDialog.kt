/*
 * Shows a one-time in-app prompt that asks for the notification permission, drawn into a
 * ComposeView that the activity's layout already holds. The public entry point owns the
 * shown/hidden state and the system permission launcher, and passes both to a private composable
 * that draws the dialog. That composable draws nothing unless the device runs Android 13 or newer
 * and the permission is still missing. Both dialog buttons log an event, bump a stored counter,
 * start the system permission request and then hide the prompt through the callback.
 */
package com.zenroro.photo.keyboard.theme.dialogs.notificationPermissionDialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.zenroro.photo.keyboard.theme.R
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent.NOTIFICATIONS_ALLOW
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent.NOTIFICATIONS_DIALOG_CLOSE
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent.NOTIFICATIONS_DIALOG_DISPLAY
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent.NOTIFICATIONS_DIALOG_OK
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent.NOTIFICATIONS_REJECT
import com.zenroro.photo.keyboard.theme.utils.Logger
import com.zenroro.photo.keyboard.theme.utils.rating.SharedPreference.incrementNrOfShowNotificationPermissionCount

/**
 * Needs R.id.compose_view in the activity's current layout, since findViewById is typed as
 * non-null here. Each call replaces whatever content that view had.
 */
fun NotificationPermissionDialog(activity: Activity) {
    val composeView = activity.findViewById<ComposeView>(R.id.compose_view)
    // A plain local captured by the content lambda, not Compose state. It survives recompositions
    // of this content but starts over as true on every new call of this function.
    var firstTime = true
    composeView.setContent {
        var showDialog by remember { mutableStateOf(true) }
        // The grant or refusal is only logged. Nothing else here reacts to the result.
        val launcher =
            rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    Logger.d(NOTIFICATIONS_ALLOW.tag)
                } else {
                    Logger.d(NOTIFICATIONS_REJECT.tag)
                }
            }
        if (showDialog) {
            // The callback clears both flags, so the assignment below keeps showDialog false on
            // every later recomposition.
            NotificationPermissionDialogUi(
                {
                    showDialog = false
                    firstTime = false
                }, launcher
            )
        }
        // Once dismissed, the dialog stays hidden on later recompositions
        showDialog = firstTime
    }
}

@SuppressLint("LocalContextResourcesRead")
@Composable
private fun NotificationPermissionDialogUi(
    onClicked: () -> Unit,
    launcher: ManagedActivityResultLauncher<String, Boolean>?
) {

    val context = LocalContext.current

    // Before Android 13 the permission does not exist as a runtime request, so the dialog is
    // skipped there. It is also skipped once the permission is granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    ) {
        // The empty dismiss handler means back presses and outside taps leave the dialog open, so
        // only the buttons can close it. Turning off the platform width lets the 36dp padding
        // below set the dialog's size.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // The dialog content's view parent gives access to its window, which is centred and
            // dimmed to 30% behind the card.
            val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
            dialogWindowProvider.window.setGravity(Gravity.CENTER)
            dialogWindowProvider.window.setDimAmount(.3f)

            // This call sits in the composable body, so it runs on every composition of the dialog
            // content and can log more than once per showing.
            Logger.d(NOTIFICATIONS_DIALOG_DISPLAY.tag)

            Box(
                modifier = Modifier.padding(36.dp)
            ) {

                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = Color(
                        context.resources.getColor(
                            R.color.notification_permission_background_color
                        )
                    )
                ) {

                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        NotificationPermissionDialogImage(R.drawable.notification_dialog_image)
                        NotificationPermissionDialogTexts()
                        Spacer(Modifier.height(32.dp))
                        // The counter is incremented before the system request is launched, and
                        // onClicked then removes this dialog.
                        NotificationPermissionDialogButton {
                            Logger.d(NOTIFICATIONS_DIALOG_OK.tag)
                            incrementNrOfShowNotificationPermissionCount(context)
                            launcher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                            onClicked()
                        }
                    }
                    // Performs the same steps as the OK button, only with a different log tag, so
                    // closing also starts the system permission request. It is placed after the
                    // Column inside the same Surface.
                    NotificationPermissionCloseBtn {
                        Logger.d(NOTIFICATIONS_DIALOG_CLOSE.tag)
                        incrementNrOfShowNotificationPermissionCount(context)
                        launcher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                        onClicked()
                    }
                }
            }
        }
    }
}

@Preview(device = "id:pixel_5")
@Composable
private fun NotificationPermissionDialogPreview() {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Passes a null launcher and a no-op callback, so the safe calls skip the permission
        // launch when a button is pressed.
        NotificationPermissionDialogUi(
            {
            }, null
        )
    }
}
