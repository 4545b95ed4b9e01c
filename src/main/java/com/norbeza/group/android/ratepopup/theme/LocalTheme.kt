package com.norbeza.group.android.ratepopup.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Entry point to the popup's theme values; usable only from composable code.
 */
object LocalTheme {

    val dimen: Dimensions
        @Composable
        get() = LocalAppDimens.current

    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = LocalAppTypography.current

}
