package com.norbeza.group.android.ratepopup.theme

import androidx.compose.ui.unit.Dp

/**
 * Popup layout sizes. Each instance in DimensionsKt (medium, compact, expanded) sets every field,
 * so a new field needs a value in all three.
 */
class Dimensions(
    val ratePopUpCornerRadius: Dp,
    val ratePopUpEmojiPaddingTop: Dp,
    val ratePopUpEmojiPaddingEnd: Dp,
    val ratePopUpImagePaddingTop: Dp,
    val ratePopUpPaddingTitle: Dp,
    val ratePopUpDownPaddingTitle: Dp,
    val ratePopUpTopPaddingTitle: Dp,
    val ratePopUpPaddingTopDesc: Dp,
    val rateBarHeight: Dp,
    val rateBarPaddingTop: Dp,
    val ratePopupBtnPaddingBottom: Dp,
    val ratePopupBtnPaddingTop: Dp,
    val ratePopupBtnPaddingHorizontal: Dp,
    val ratePopupPaddingHorizontal: Dp,
    val ratePopupBtnHeight: Dp,
    val ratePopUpWidth: Dp,
    val ratePopUpStarDim: Dp,
    val ratePopUpStarsPadding: Dp,
)
