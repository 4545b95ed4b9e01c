/*
 * Renders the accept button of the notification permission dialog. It is a padded Row that holds
 * one DialogButton, which shows the OK string and calls the caller's onAccept when tapped; a
 * preview wraps it in CommonUiWidgetsTheme.
 */
package com.zenroro.photo.keyboard.theme.dialogs.notificationPermissionDialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenroro.photo.keyboard.theme.R
import com.zenroro.photo.keyboard.theme.utils.getSizeBasedOnDeviceType
import com.norbeza.group.android.ratepopup.DialogButton
import com.norbeza.group.android.ratepopup.theme.CommonUiWidgetsTheme

/**
 * onAccept defaults to an empty lambda, so callers such as the preview can show the button without
 * wiring any action.
 */
@Composable
fun NotificationPermissionDialogButton(onAccept: () -> Unit = {}) {

    // The context is needed both to read the button colour resource and to call
    // getSizeBasedOnDeviceType for the text size and the height.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .padding(start = 36.dp, end = 36.dp, bottom = 36.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,

    ) {

        // Font size and height each come from getSizeBasedOnDeviceType given two values (14 and 16
        // for the text, 45 and 56 for the height). The returned Int is then converted to sp or dp.
        DialogButton(
            text = stringResource(R.string.ok),
            backgroundColor = Color(context.resources.getColor(R.color.notification_permission_btn_enable_color)),
            textStyle = TextStyle(
                fontSize = context.getSizeBasedOnDeviceType(
                    14,
                    16
                ).sp,
                fontWeight = FontWeight.Normal
            ),
            textColor = Color.White,
            cornerRadius = 30.dp,
            height = context.getSizeBasedOnDeviceType(45, 56).dp,
            enabled = true,
            onClick = onAccept,

            )

    }
}

@Preview
@Composable
private fun NotificationPermissionButtonPreview() {
    CommonUiWidgetsTheme {
        NotificationPermissionDialogButton()
    }
}
