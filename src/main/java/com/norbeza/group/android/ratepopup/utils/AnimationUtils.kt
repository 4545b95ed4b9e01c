/*
 * Extensions run one float animation on an Animatable in the caller's coroutine scope, either at
 * once or after a pause equal to its duration, and return without waiting for it to finish.
 */
package com.norbeza.group.android.ratepopup.utils

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun Animatable<Float, AnimationVector1D>.animate(
    targetValue: Float,
    duration: Int,
    coroutineScope: CoroutineScope
) {
    coroutineScope.launch {
        // With one iteration the tween plays once and stops at targetValue, so the reverse mode
        // never takes effect.
        animateTo(
            targetValue = targetValue,
            animationSpec = repeatable(
                repeatMode = RepeatMode.Reverse,
                iterations = 1,
                animation = tween(durationMillis = duration)
            )
        )
    }
}

fun Animatable<Float, AnimationVector1D>.animateWithDelay(
    targetValue: Float,
    duration: Int,
    coroutineScope: CoroutineScope
) {
    coroutineScope.launch {
        // Example: a duration of 300 waits 300 ms, then animates for 300 ms, ending about 600 ms
        // after the call.
        delay(duration.toLong())
        animateTo(
            targetValue = targetValue,
            animationSpec = repeatable(
                repeatMode = RepeatMode.Reverse,
                iterations = 1,
                animation = tween(durationMillis = duration)
            )
        )
    }
}
