/*
 * Shows a one-time rate-the-app popup inside the activity's ComposeView and records its dismissal
 * in preferences. RatingDialog sets up the composition and holds the visibility state.
 * RatingDialogUi styles the popup from app resources and passes dismissal and the popup's log
 * events back out.
 */
package com.zenroro.photo.keyboard.theme.utils.rating

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenroro.photo.keyboard.theme.R
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent
import com.zenroro.photo.keyboard.theme.utils.Logger
import com.norbeza.group.android.ratepopup.RatePopUp
import com.norbeza.group.android.ratepopup.RatePopUpOptions

/**
 * Expects the activity layout to contain a ComposeView with id compose_view; setContent replaces
 * what that view was showing, and a second call shows the popup again because both flags start
 * over.
 */
fun RatingDialog(activity: Activity) {

    val composeView = activity.findViewById<ComposeView>(R.id.compose_view)
    // A plain captured local, not Compose state, so changing it triggers no recomposition on its
    // own; it only feeds the assignment at the end of each composition.
    var isFirstTime = true
    composeView.setContent {
        var isShowRateUsDialog by remember { mutableStateOf(true) }
        if (isShowRateUsDialog) {
            RatingDialogUi {
                isShowRateUsDialog = false
                isFirstTime = false
                // Storing this flag makes SharedPreference.needToShowRatingDialog return false
                // from now on, even after a restart.
                SharedPreference.setRatingDialogAsHiddenForever(activity)
            }
        }
        // Once dismissed, the dialog stays hidden on later recompositions.
        isShowRateUsDialog = isFirstTime
    }
}

@Composable
fun RatingDialogUi(
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // getString defaults to an empty string, so this is empty rather than null when no ID was
    // saved.
    val metricId = SharedPreference.getUserAppMetricId(context)
    // Runs on every composition of this function, so each recomposition logs the display event
    // again.
    Logger.d(AnalyticsEvent.DISPLAY_RATE_POP_UP.tag)
    RatePopUp(
        options = RatePopUpOptions(
            emoji = R.drawable.rate,
            buttonEnabledColor = Color(context.resources.getColor(R.color.rating_btn_enable_color)),
            buttonDisabledColor = Color(context.resources.getColor(R.color.rating_btn_disable_color)),
            buttonTextColor = Color(context.resources.getColor(R.color.white)),
            btnCorners = 12.dp,
            ratePopUpTitleColor = Color(context.resources.getColor(R.color.white)),
            ratePopUpDescriptionColor = Color(context.resources.getColor(R.color.white)),
            feedbackEmail = stringResource(id = R.string.feedback_email),
            packageName = "com.zenroro.photo.keyboard.theme",
            yandexMetricId = metricId ?: "",
            animationHandTint = Color(context.resources.getColor(R.color.rating_btn_hand_color)),
            closeIconColor = Color(context.resources.getColor(R.color.white)),
            backgroundColor = Color(context.resources.getColor(R.color.rating_background_color)),
        ),
        onDismiss = {
            onDismiss()
        },
        onLogEvent = { eventName, params -> Logger.d(eventName, params) }
    )
}
