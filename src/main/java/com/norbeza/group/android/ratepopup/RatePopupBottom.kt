package com.norbeza.group.android.ratepopup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.norbeza.group.android.ratepopup.theme.LocalTheme

/**
 * A composable function that displays the bottom section of a rate pop-up.
 *
 * This section includes a button for rating and adapts its appearance based on the provided parameters.
 *
 * @param selectedColor The color of the button when it is enabled and has a rating.
 * @param unselectedColor The color of the button when it is disabled and does not have a rating.
 * @param textColor The color of the text on the button.
 * @param corners The corner radius of the button.
 * @param rating The current rating value. A non-zero value indicates that the button is enabled.
 * @param rateClick A callback invoked when the rate button is clicked.
 *
 */
@Composable
fun RateBottom(
    selectedColor: Color,
    unselectedColor: Color,
    textColor: Color,
    corners: Dp,
    rating: MutableState<Int>,
    rateClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Start and end share one horizontal padding value, so the button sits evenly inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = LocalTheme.dimen.ratePopupBtnPaddingHorizontal,
                    top = LocalTheme.dimen.ratePopupBtnPaddingTop,
                    end = LocalTheme.dimen.ratePopupBtnPaddingHorizontal,
                    bottom = LocalTheme.dimen.ratePopupBtnPaddingBottom
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Zero means no rating has been chosen yet, and any other value, negative included,
            // counts as rated. Reading rating.value here makes this block recompose whenever the
            // rating changes, so the colour follows the user's choice without extra state.
            val buttonColor = when (rating.value != 0) {
                true -> selectedColor
                false -> unselectedColor
            }
            // isActive uses the same non-zero test as the colour above, so keep both in step or a
            // disabled button could show the enabled colour.
            DialogButton(
                backgroundColor = buttonColor,
                textColor = textColor,
                text = stringResource(id = R.string.rate_title),
                textStyle = LocalTheme.typography.ratePopUpBtnTitle,
                cornerRadius = corners,
                height = LocalTheme.dimen.ratePopupBtnHeight,
                enabled = rating.value != 0,
                onClick = { rateClick() }
            )
        }
    }
}
