/*
 * Draws a rating popup's title and description, read from string resources, in caller-chosen
 * colors that default to black. CommonUiWidgetsTheme wraps both texts, and their spacing and text
 * styles come from LocalTheme.
 */
package com.norbeza.group.android.ratepopup

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.norbeza.group.android.ratepopup.theme.CommonUiWidgetsTheme
import com.norbeza.group.android.ratepopup.theme.LocalTheme

@Composable
fun RateTexts(
    ratePopUpTitleColor: Color = Color.Black,
    ratePopUpDescriptionColor: Color = Color.Black
) {
    CommonUiWidgetsTheme {
        Text(
            text = stringResource(R.string.rate_popup_title),
            modifier = Modifier
                .padding(start = LocalTheme.dimen.ratePopUpPaddingTitle,
                    top = LocalTheme.dimen.ratePopUpTopPaddingTitle,
                    end = LocalTheme.dimen.ratePopUpPaddingTitle),
            color = ratePopUpTitleColor,
            style = LocalTheme.typography.ratePopUpTitle
        )
        // The description uses the title's start and end padding, so the two lines share
        // horizontal insets; only it adds bottom padding. Its explicit letterSpacing takes
        // precedence over any letter spacing set in its style.
        Text(
            text = stringResource(R.string.rate_popup_description),
            modifier = Modifier
                .padding(start = LocalTheme.dimen.ratePopUpPaddingTitle,
                    top = LocalTheme.dimen.ratePopUpPaddingTopDesc,
                    end = LocalTheme.dimen.ratePopUpPaddingTitle,
                    bottom = LocalTheme.dimen.ratePopUpDownPaddingTitle
                ),
            color = ratePopUpDescriptionColor,
            letterSpacing = 0.4.sp,
            style = LocalTheme.typography.ratePopUpDesc
        )
    }
}

@Preview(showBackground = true)
@Composable
fun RateTextsPreview() {
    // With no arguments, the preview shows both texts in the default black.
    RateTexts(
    )
}
