/*
 * Shows the refresh button of the server-error dialog. A Row padded 36.dp at the start, end and
 * bottom holds a single DialogButton, and clicking it calls onAccept. The button's colour, height
 * and font size are all read through the current Context. A private preview renders the button
 * inside CommonUiWidgetsTheme using the default callback.
 */
package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.serverError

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
 * onAccept defaults to an empty lambda, so a caller that leaves it out gets a button that does
 * nothing when clicked.
 */
@Composable
fun ServerErrorDialogButton(
    onAccept: () -> Unit = {}
) {
    val context = LocalContext.current

    // The Row has no top padding, so the button sits right under whatever the dialog places above
    // it.
    Row(
        modifier = Modifier
            .padding(start = 36.dp, end = 36.dp, bottom = 36.dp)
            ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        val refreshText = stringResource(R.string.no_internet_refresh)

        // The fill is the button colour resource under white text. Height and
        // font size both come from getSizeBasedOnDeviceType.
        DialogButton(
            backgroundColor = Color(context.resources.getColor(R.color.notification_permission_btn_enable_color)),
            textColor = Color.White,
            text = refreshText,
            textStyle = TextStyle(
                fontSize = context.getSizeBasedOnDeviceType(14, 16).sp,
                fontWeight = FontWeight.Normal
            ),
            cornerRadius = 30.dp,
            height = context.getSizeBasedOnDeviceType(45, 56).dp,
            enabled = true,
            onClick = onAccept
        )

    }
}

@Preview
@Composable
private fun ServerErrorDialogButtonPreview() {
    CommonUiWidgetsTheme {
        // No onAccept is passed here, so the previewed button's click does nothing.
        ServerErrorDialogButton()
    }
}
