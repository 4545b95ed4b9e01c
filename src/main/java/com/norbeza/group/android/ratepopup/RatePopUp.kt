/*
 * Shows a centered modal rating dialog in Compose, styled from the options' colors and the theme's
 * dimensions. This function owns a single rating state: the star bar writes it and logs each
 * nonzero pick, and the bottom button reads it to choose where to send the user. Grades 1 to 4
 * open a mail to the feedback address, and grade 5 opens the store page for the package; both then
 * call onDismiss with false. Closing by back press, by an outside tap or through the onClose
 * callback handed to RateImage logs the close event and calls onDismiss with true. Every event
 * goes through onLogEvent, with the grade as a string under GRADE where one applies.
 */
package com.norbeza.group.android.ratepopup

import android.view.Gravity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.norbeza.group.android.ratepopup.theme.CommonUiWidgetsTheme
import com.norbeza.group.android.ratepopup.theme.LocalTheme
import com.norbeza.group.android.ratepopup.utils.CLOSE_RATE_POPUP
import com.norbeza.group.android.ratepopup.utils.GRADE
import com.norbeza.group.android.ratepopup.utils.RATE_APP_BTN
import com.norbeza.group.android.ratepopup.utils.SELECT_STAR_RATE_POPUP
import com.norbeza.group.android.ratepopup.utils.openGooglePlay
import com.norbeza.group.android.ratepopup.utils.openMail

@Composable
fun RatePopUp(
    options: RatePopUpOptions,
    onDismiss: (isRemindGiven: Boolean) -> Unit,
    onLogEvent: (eventName:String, additionalData: Map<String, String>) -> Unit,
) {
    // Starts at 0, meaning no star chosen yet; remember keeps the pick across recompositions so
    // the button callback sees the latest value.
    val rating = remember { mutableStateOf(0) }
    // Read here during composition because the button lambda runs later, outside composition,
    // where CompositionLocals cannot be read.
    val context = LocalContext.current

    // Shared by the dialog's dismiss request and RateImage, so every close path logs the same
    // event and passes true to onDismiss.
    val onClose = {
        onLogEvent(CLOSE_RATE_POPUP, mapOf())
        onDismiss(true)
    }

    CommonUiWidgetsTheme {
        // usePlatformDefaultWidth set to false lets the Box padding and the theme width set the
        // dialog's size instead of the platform default width.
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = false
            )
        ) {
            (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.CENTER)
            Box(
                modifier = Modifier
                    .padding(horizontal = LocalTheme.dimen.ratePopupPaddingHorizontal),
                contentAlignment = Alignment.TopStart
            ) {

                Surface(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(LocalTheme.dimen.ratePopUpCornerRadius),
                    color = options.backgroundColor,
                ) {
                    Column(
                        modifier = Modifier
                            .width(LocalTheme.dimen.ratePopUpWidth),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        RateImage(options.emoji,options.closeIconColor, onClose)
                        RateTexts(
                            ratePopUpTitleColor = options.ratePopUpTitleColor,
                            ratePopUpDescriptionColor =  options.ratePopUpDescriptionColor,
                        )
                        // The callback's value replaces the rating; for example, choosing 3 stores
                        // 3 and logs SELECT_STAR_RATE_POPUP with GRADE set to "3".
                        RatingBarOOK(
                            5,
                            options.animationHandTint,
                        ) {
                            rating.value = it
                            // A value of 0 still updates the state but is not logged.
                            if (rating.value != 0) {
                                onLogEvent(SELECT_STAR_RATE_POPUP, mapOf(GRADE to rating.value.toString())
                                )
                            }
                        }
                        // The state object itself is passed, not its value, so RateBottom reads
                        // the same rating this function writes.
                        RateBottom(
                            options.buttonEnabledColor,
                            options.buttonDisabledColor,
                            options.buttonTextColor,
                            options.btnCorners,
                            rating
                        ) {
                            // Logged before routing, so a press is recorded even when the grade
                            // matches no branch below.
                            onLogEvent(RATE_APP_BTN, mapOf(GRADE to rating.value.toString()))
                            // There is no branch for 0 or for any value outside 1 to 5, so in that
                            // case the dialog stays open.
                            when (rating.value) {
                                1, 2, 3, 4 -> {
                                    context.openMail(options.feedbackEmail, options.yandexMetricId)
                                    // Passing false here and true in onClose lets the caller tell
                                    // a submitted rating from a plain close.
                                    onDismiss(false)
                                }
                                5 -> {
                                    context.openGooglePlay(options.packageName)
                                    onDismiss(false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
