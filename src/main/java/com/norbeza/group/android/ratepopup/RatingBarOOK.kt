/*
 * Draws a row of tappable stars that first plays a timed fill animation and only then accepts a
 * rating. A CountDownTimer started from a DisposableEffect steps the shared rating state and shows
 * a tinted hand image. When the timer finishes it clears the stars and unlocks clicks. Each click
 * then reports a 1-based rating.
 */
package com.norbeza.group.android.ratepopup

import android.os.CountDownTimer
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.norbeza.group.android.ratepopup.theme.LocalTheme

@Composable
fun RatingBarOOK(
    starCount: Int,
    color: Color,
    onRatingSelected: (rating: Int) -> Unit,
) {
    // A value of -1 leaves every star empty, because a star is filled when its index is at most
    // rating.
    var rating by remember { mutableStateOf(-1) }
    var handState by remember { mutableStateOf(false) }
    var isTutorialFinished by remember { mutableStateOf(false) }

    // Tutorial animation: fills the stars one by one, then shows the hand
    val countDownTimer = object : CountDownTimer((starCount + 7) * 120L, 120) {
        override fun onTick(millisUntilFinished: Long) {
            // This caps rating at starCount, one past the last index, so every star ends up
            // filled.
            if (rating < starCount)
                rating += 1
            // With five stars, rating reaches 5 on the sixth increment, so the hand appears only
            // after the whole row is filled.
            if (rating > 4)
                handState = true
        }

        // This resets the row and enables clicks, so the user can rate only after the animation
        // ends.
        override fun onFinish() {
            rating = -1
            handState = false
            isTutorialFinished = true
        }
    }
    Box (
        modifier = Modifier
            .height(LocalTheme.dimen.rateBarHeight),
        contentAlignment = Alignment.TopStart
    ) {
        // The constant key starts the timer once when this enters composition and cancels it when
        // it leaves.
        DisposableEffect (key1 = "key") {
            countDownTimer.start()
            onDispose { countDownTimer.cancel() }
        }

        // Row of stars
        Row(
            modifier = Modifier
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            for (i in 0 until starCount) {
                RatingStar(
                    isFilled = i <= rating,
                    onClick = {
                        if(isTutorialFinished) {
                            rating = i
                            // The zero-based index is sent as a 1-based rating, so tapping the
                            // third star reports 3.
                            onRatingSelected(rating + 1)
                        }
                    }
                )
                // Spacers go only between stars, so five stars get four gaps.
                if (i < starCount - 1)
                    Spacer(modifier = Modifier.width(LocalTheme.dimen.ratePopUpStarsPadding))
            }
        }
        if (handState) {
            // The top padding is the bar's top padding plus half a star size.
            Image(
                painter = painterResource(id = R.drawable.ic_hand),
                contentDescription = "Hand",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = LocalTheme.dimen.rateBarPaddingTop + LocalTheme.dimen.ratePopUpStarDim -
                                LocalTheme.dimen.ratePopUpStarDim / 2
                    ),
                colorFilter = ColorFilter.tint(color = color)
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
fun RatingBarOOKPreview() {
    RatingBarOOK(5, Color.Green) { }
}
