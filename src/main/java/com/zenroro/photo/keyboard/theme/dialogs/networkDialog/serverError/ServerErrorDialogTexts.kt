/*
 * Renders the title and description of a server error dialog as two centered, full-width Compose
 * Text elements. Both take their color from one color resource through the current Context. The
 * title uses a fixed size, while the description's size comes from a device-type helper.
 */
package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.serverError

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

/**
 * Emits two Text nodes with no wrapping layout, so the caller's parent layout (for example a
 * Column) decides how they stack.
 */
@Composable
fun ServerErrorDialogTexts(){
    // Context is read once so that both texts can resolve the color resource and the description
    // can compute its font size.
    val context = LocalContext.current
    Text(
        text = stringResource(R.string.server_error_title),
        modifier = Modifier
            .padding(
                start = 15.dp,
                top = 32.dp,
                end = 15.dp
            )
            .fillMaxWidth(),
        style = TextStyle(  // Apply TextStyle here
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            fontSize = 22.sp,
            color = Color(context.resources.getColor( R.color.notification_permission_text_color)),
        )
    )

    // Receives 14 and 16 as candidate sizes from getSizeBasedOnDeviceType and applies the chosen
    // value as sp. Its padding is narrower than the title's.
    Text(
        text = stringResource(R.string.server_error_description),
        modifier = Modifier
            .padding(
                start = 36.dp,
                top = 8.dp,
                end = 36.dp
            )
            .fillMaxWidth(),
        style = TextStyle(  // Apply TextStyle here
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            letterSpacing = 0.4.sp,
            fontSize = context.getSizeBasedOnDeviceType(14, 16).sp,
            lineHeight = 20.sp,
            color = Color(context.resources.getColor( R.color.notification_permission_text_color)),
        )
    )

}
