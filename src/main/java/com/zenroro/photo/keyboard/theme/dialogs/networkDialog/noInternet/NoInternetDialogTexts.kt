/*
 * Shows the title and description of the no-internet dialog as two centred Text elements placed in
 * the caller's layout, one after the other. Both read the same colour resource through the current
 * Context. The title always uses a fixed font size. The description's size comes from
 * getSizeBasedOnDeviceType.
 */
package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.noInternet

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
fun NoInternetDialogTexts() {
    // The Context is needed to read the colour resource and to call getSizeBasedOnDeviceType.
    val context = LocalContext.current

    val title = stringResource(R.string.no_internet_title)
    // The 32.dp top padding sets the gap above the title, and its font size stays at 22.sp on
    // every device.
    Text(
        text = title,
        modifier = Modifier
            .padding(start = 15.dp, top = 32.dp, end = 15.dp)
            .fillMaxWidth(),
        style = TextStyle(
            color = Color(context.resources.getColor(R.color.notification_permission_text_color)),
            fontSize = 22.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    )

    val description = stringResource(R.string.no_internet_description)
    // The 36.dp side padding, against 15.dp for the title, makes the description wrap in a
    // narrower column. Its font size is 14 or 16 from getSizeBasedOnDeviceType, with a fixed 20.sp
    // line height.
    Text(
        text = description,
        modifier = Modifier
            .padding(start = 36.dp, top = 8.dp, end = 36.dp)
            .fillMaxWidth(),
        style = TextStyle(
            color = Color(context.resources.getColor(R.color.notification_permission_text_color)),
            fontSize = context.getSizeBasedOnDeviceType(14, 16).sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.4.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
    )
}
