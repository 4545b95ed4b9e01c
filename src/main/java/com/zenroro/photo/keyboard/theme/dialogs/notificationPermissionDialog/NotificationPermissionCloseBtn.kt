/*
 * Shows a close icon in the top-end corner of the enclosing Box, hidden at first and faded in
 * after a delay; tapping it calls onClick. A remembered boolean is set from a Timer thread and
 * drives AnimatedVisibility, while getSizeBasedOnDeviceType supplies the padding and icon size.
 */
package com.zenroro.photo.keyboard.theme.dialogs.notificationPermissionDialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenroro.photo.keyboard.theme.R
import com.zenroro.photo.keyboard.theme.utils.getSizeBasedOnDeviceType
import java.util.Timer
import java.util.TimerTask

@Composable
fun BoxScope.NotificationPermissionCloseBtn(onClick: () -> Unit) {
    // Starts false so nothing is drawn at first; remember keeps the flag across recompositions,
    // and AnimatedVisibility re-reads it when the timer flips it.
    val needToShowCloseBtn = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The close button only becomes visible after a delay, started once when the button enters
    // the composition rather than on every recomposition
    LaunchedEffect(Unit) {
        val timer = Timer()
        // Fires once, 2000 ms later, on the Timer's own thread rather than in the coroutine, and
        // then ends that thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                needToShowCloseBtn.value = true
                timer.cancel()
            }
        }, 2000L)
    }
    // The 2000 ms delay plus the 2000 ms fade-in mean the button is fully opaque about 4 seconds
    // after entering the composition.
    AnimatedVisibility(
        visible = needToShowCloseBtn.value,
        modifier = Modifier.align(Alignment.TopEnd),
        enter = fadeIn(animationSpec = tween(2000)),
        exit = fadeOut(animationSpec = tween(2000)),
    ) {

        // Padding comes before clickable, so the padding is part of the tap target: if the sizes
        // resolve to 12 and 24, the touch area is 36 by 36 dp.
        Box(modifier = Modifier
            .padding(
                top = context.getSizeBasedOnDeviceType(12, 32).dp,
                end = context.getSizeBasedOnDeviceType(12, 32).dp
            )
            .clickable {
                onClick()
            }) {
            Image(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "",
                modifier = Modifier.size(
                    context.getSizeBasedOnDeviceType(24, 40).dp
                ),
                contentScale = ContentScale.FillWidth
            )
        }
    }

}

@Preview
@Composable
private fun NotificationPermissionCloseBtnPreview() {
    // A Box is needed because the button is a BoxScope extension and uses align.
    Box(modifier = Modifier) {
        NotificationPermissionCloseBtn {}
    }
}
