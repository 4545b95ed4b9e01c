/*
 * Renders the two centered text blocks of the notification permission dialog: a title with a fixed
 * font size and a description whose font size depends on whether the device is a tablet. Both take
 * their color from the same color resource through the composition's Context.
 */
package com.zenroro.photo.keyboard.theme.dialogs.notificationPermissionDialog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenroro.photo.keyboard.theme.R
import com.zenroro.photo.keyboard.theme.utils.getSizeBasedOnDeviceType

@Composable
fun NotificationPermissionDialogTexts() {
    // The composition's Context resolves the color resource and the tablet check used below.
    val context = LocalContext.current

    Text(
        modifier = Modifier
            .padding(start = 15.dp, top = 32.dp, end = 15.dp)
            .fillMaxWidth(),
        text = stringResource(id = R.string.notification_popup_title),
        style = TextStyle(
            color = Color(
                context.resources.getColor(R.color.notification_permission_text_color)
            ),
            fontSize = 22.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    )

    // The description sits below the title with wider side padding. Its font size is 14sp on
    // phones and 16sp on tablets, and it keeps a fixed 20sp line height.
    Text(
        modifier = Modifier
            .padding(start = 36.dp, top = 8.dp, end = 36.dp)
            .fillMaxWidth(),
        text = stringResource(id = R.string.notification_description),
        style = TextStyle(
            color = Color(
                context.resources.getColor(R.color.notification_permission_text_color)
            ),
            fontSize = context.getSizeBasedOnDeviceType(phoneSize = 14, tabletSize = 16).sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.4.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
    )
}
