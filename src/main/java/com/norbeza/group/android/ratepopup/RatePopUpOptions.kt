package com.norbeza.group.android.ratepopup

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Configuration object for the rate pop-up content.
 *
 * The [RatePopUpOptions] class contains various parameters to configure the appearance and behavior of a rate pop-up.
 * Use these parameters to customize the layout, colors, and functionality of the rate pop-up based on your needs.
 *
 * @param emoji The emoji to be displayed in the rate pop-up.
 * @param buttonEnabledColor The color of the button when it is enabled.
 * @param buttonDisabledColor The color of the button when it is disabled.
 * @param feedbackEmail The email address where user feedback will be sent.
 * @param packageName The package name of the application.
 * @param yandexMetricId The Yandex Metric ID for analytics.
 * @param btnCorners The corner radius of the button.
 *
 */
data class RatePopUpOptions(
    val emoji: Int,
    val buttonEnabledColor: Color,
    val buttonDisabledColor: Color,
    val feedbackEmail: String,
    val packageName: String,
    val yandexMetricId: String,
    val btnCorners: Dp,
    val animationHandTint: Color,
    val closeIconColor: Color = Color.Black,
    val backgroundColor: Color = Color.White,
    val ratePopUpTitleColor: Color = Color.Black,
    val ratePopUpDescriptionColor: Color = Color.Black,
    val buttonTextColor: Color = Color.White
)
