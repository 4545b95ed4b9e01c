/*
 * Draws the full-width, rounded "refresh" button of the no-internet dialog and calls the supplied
 * callback on each tap. Its enable and disable colors are read from app resources. A remembered
 * toggle flag and the press state of a shared interaction source choose the background color on
 * every recomposition. Height and text size are chosen by getSizeBasedOnDeviceType, and a preview
 * shows it inside CommonUiWidgetsTheme.
 */
package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.noInternet

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.norbeza.group.android.ratepopup.theme.CommonUiWidgetsTheme

@Composable
fun NoInternetDialogButton(onAccept: () -> Unit = {}) {
    val context = LocalContext.current
    val buttonEnableColor = Color(context.resources.getColor(R.color.notification_permission_btn_enable_color))
    val buttonDisableColor = Color(context.resources.getColor(R.color.notification_permission_btn_disable_color))
    // Flips on every click and is remembered, so it survives recomposition but resets when the
    // button leaves composition.
    var isButtonClicked by remember { mutableStateOf(false) }
    // The same source is handed to Button below, so isPressed follows this button's own touches;
    // without that link it would never turn true.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()


    // Example: the first tap sets the flag to true, so the disable color stays after release. A
    // second tap sets it back to false, so the enable color returns except while a finger is held
    // down.
    val buttonColor = when {
        isButtonClicked || isPressed -> buttonDisableColor
        else -> buttonEnableColor
    }

    Row(
        modifier = Modifier.padding(start = 36.dp, top = 0.dp, end = 36.dp, bottom = 36.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The flag is toggled before onAccept runs, so the color change is requested even if the
        // callback closes the dialog.
        Button(
            onClick = { isButtonClicked = !isButtonClicked
                        onAccept.invoke()},
            modifier = Modifier
                .fillMaxWidth()
                .height(context.getSizeBasedOnDeviceType(45, 56).dp),
            enabled = true,
            interactionSource = interactionSource,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 6.dp,
                pressedElevation = 8.dp,
                disabledElevation = 0.dp
            ),
            shape = RoundedCornerShape(30.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = buttonColor,
                contentColor = Color.White,
                disabledBackgroundColor = buttonEnableColor.copy(alpha = 0.5f)
            )
        )
        {
            // The label size follows the same device-type rule as the button height.
            Text(
                text = stringResource(R.string.no_internet_refresh), color = Color.White,
                style = TextStyle(
                    fontSize = (context.getSizeBasedOnDeviceType(14, 16).sp),
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }
}

@Preview
@Composable
private fun NoInternetDialogButtonPreview() {
    CommonUiWidgetsTheme() {
        // Uses the default empty onAccept, so taps in the preview only toggle the color.
        NoInternetDialogButton()
    }
}
