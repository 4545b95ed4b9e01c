/*
 * Holds the popup's layout sizes as three fixed Dimensions sets and a composition local that
 * carries the chosen set down the tree. ProvideDimens picks a set by screen height and a tablet
 * check and provides it, and composables read it through LocalTheme.dimen.
 */
package com.norbeza.group.android.ratepopup.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Popup layout sizes. Each instance below (medium, compact, expanded) sets every field,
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

/**
 * Default set, and also the value LocalAppDimens returns when no provider is above the reader.
 */
val medium = Dimensions(
    ratePopUpCornerRadius = 12.dp,
    ratePopUpEmojiPaddingTop = 14.dp,
    ratePopUpEmojiPaddingEnd = 13.dp,
    ratePopUpImagePaddingTop = 22.dp,
    ratePopUpPaddingTitle = 52.dp,
    ratePopUpDownPaddingTitle = 8.dp,
    ratePopUpTopPaddingTitle = 32.dp,
    ratePopUpPaddingTopDesc = 8.dp,
    rateBarHeight = 80.dp,
    rateBarPaddingTop = 24.dp,
    ratePopupBtnPaddingBottom = 24.dp,
    ratePopupBtnPaddingTop = 4.dp,
    ratePopupBtnPaddingHorizontal = 36.dp,
    ratePopupPaddingHorizontal = 21.dp,
    ratePopupBtnHeight = 40.dp,
    ratePopUpWidth = 314.dp,
    ratePopUpStarDim = 32.dp,
    ratePopUpStarsPadding = 8.dp,
)
/**
 * Used for screen heights of 600 dp or less; every value currently equals medium, so the two
 * differ only once one of them is edited.
 */
val compact = Dimensions(
    ratePopUpCornerRadius = 12.dp,
    ratePopUpEmojiPaddingTop = 14.dp,
    ratePopUpEmojiPaddingEnd = 13.dp,
    ratePopUpImagePaddingTop = 22.dp,
    ratePopUpPaddingTitle = 52.dp,
    ratePopUpDownPaddingTitle = 8.dp,
    ratePopUpTopPaddingTitle = 32.dp,
    ratePopUpPaddingTopDesc = 8.dp,
    rateBarHeight = 80.dp,
    rateBarPaddingTop = 24.dp,
    ratePopupBtnPaddingBottom = 24.dp,
    ratePopupBtnPaddingTop = 4.dp,
    ratePopupBtnPaddingHorizontal = 36.dp,
    ratePopupPaddingHorizontal = 21.dp,
    ratePopupBtnHeight = 40.dp,
    ratePopUpWidth = 314.dp,
    ratePopUpStarDim = 32.dp,
    ratePopUpStarsPadding = 8.dp,

    )
/**
 * Used on tablets taller than 850 dp: larger stars (40 dp), a wider popup (507 dp), taller buttons
 * (52 dp) and zero top padding above the title.
 */
val expanded = Dimensions(
    ratePopUpCornerRadius = 12.dp,
    ratePopUpEmojiPaddingTop = 12.dp,
    ratePopUpEmojiPaddingEnd = 13.dp,
    ratePopUpImagePaddingTop = 24.dp,
    ratePopUpPaddingTitle = 70.dp,
    ratePopUpDownPaddingTitle = 4.dp,
    ratePopUpTopPaddingTitle = 0.dp,
    ratePopUpPaddingTopDesc = 4.dp,
    rateBarHeight = 100.dp,
    rateBarPaddingTop = 32.dp,
    ratePopupBtnPaddingBottom = 24.dp,
    ratePopupBtnPaddingTop = 4.dp,
    ratePopupBtnPaddingHorizontal = 21.dp,
    ratePopupPaddingHorizontal = 169.dp,
    ratePopupBtnHeight = 52.dp,
    ratePopUpWidth = 507.dp,
    ratePopUpStarDim = 40.dp,
    ratePopUpStarsPadding = 24.dp
)

/**
 * Static local: readers are not tracked one by one, so providing a different Dimensions recomposes
 * the whole provided subtree; medium is returned when nothing provides a value.
 */
val LocalAppDimens = staticCompositionLocalOf { medium }
