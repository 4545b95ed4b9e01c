/*
 * Draws a flat, rounded button that fills its share of a row; colors, shape, height and label
 * style all come from the caller.
 */
package com.norbeza.group.android.ratepopup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * As a RowScope extension it can only be called inside a Row, where weight(1f) splits the width
 * equally, so two such buttons each take half.
 */
@Composable
fun RowScope.DialogButton(
    backgroundColor: Color,
    textColor: Color,
    text: String,
    textStyle: TextStyle,
    cornerRadius: Dp,
    height: Dp,
    enabled: Boolean,
    onClick: () -> Unit = {}
) {
    // Both elevations are zero, so the button stays flat even when pressed.
    Button(
        // The button itself stays enabled; clicks are only forwarded when enabled is true.
        onClick = { if (enabled) onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .weight(1f),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp
        ),
        shape = RoundedCornerShape(cornerRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor
        ),
    ) {
        Text(text = text, color = textColor, style = textStyle)
    }
}
