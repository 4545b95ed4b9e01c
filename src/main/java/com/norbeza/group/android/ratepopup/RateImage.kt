/*
 * Shows a rating picture centered in a full-width box, with a small tinted close icon pinned to
 * the top-end corner that calls noThanksClick when tapped. The padding for both images comes from
 * LocalTheme.dimen, and a preview renders it with the default emoji drawable.
 */
package com.norbeza.group.android.ratepopup

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norbeza.group.android.ratepopup.theme.LocalTheme

@Composable
fun RateImage(
    imageRes: Int,
    tint: Color,
    noThanksClick: () -> Unit
) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // The close icon is drawn first and the rate picture second, so the picture sits on
            // top where they overlap. The tint colors only this icon, never the imageRes picture.
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "Close",
                modifier = Modifier
                    .padding(
                        top = LocalTheme.dimen.ratePopUpEmojiPaddingTop,
                        end = LocalTheme.dimen.ratePopUpEmojiPaddingEnd
                    )
                    .size(24.dp)
                    .align(Alignment.TopEnd)
                    .clickable {
                        noThanksClick()
                    },
                colorFilter = ColorFilter.tint(tint)
            )
            // The top padding from ratePopUpImagePaddingTop adds space above the centered picture.
            Image(
                painter = painterResource(id = imageRes),
                contentDescription = "CircleRate",
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = LocalTheme.dimen.ratePopUpImagePaddingTop)
            )
        }
}
@Preview
@Composable
fun RateImagePreview(){
    RateImage(R.drawable.ic_emoji_default, Color.Black, {})
}
