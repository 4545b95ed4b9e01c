/*
 * Draws one rating star that shows a filled or empty drawable according to isFilled and calls
 * onClick when tapped. Its width and height both come from LocalTheme.dimen.ratePopUpStarDim, so
 * it needs a LocalAppDimens provider such as ProvideDimens above it, or it falls back to the
 * medium sizes.
 */
package com.norbeza.group.android.ratepopup

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.norbeza.group.android.ratepopup.theme.LocalTheme

@Composable
internal fun RatingStar(isFilled: Boolean, onClick: () -> Unit) {
    // Remembered so the same interaction source survives recomposition; with indication set to
    // null below, taps give no ripple or other visual feedback.
    val mutableInteractionSource = remember {
        MutableInteractionSource()
    }
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        Image(
            painter = if (isFilled) painterResource(id = R.drawable.ic_star_filled) else painterResource(
                id = R.drawable.ic_star_empty
            ),
            contentDescription = "Star",
            modifier = Modifier
                .width(LocalTheme.dimen.ratePopUpStarDim)
                .height(LocalTheme.dimen.ratePopUpStarDim)
                .clickable(
                    onClick = onClick,
                    interactionSource = mutableInteractionSource,
                    indication = null
                )
        )
    }
}
