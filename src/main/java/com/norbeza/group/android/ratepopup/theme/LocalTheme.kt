/*
 * Chooses screen-size-dependent dimensions and typography and exposes them to composables.
 * CommonUiWidgetsTheme reads the current Configuration and nests ProvideDimens around
 * ProvideTypography around the content, so anything inside can read LocalTheme.dimen and
 * LocalTheme.typography.
 */
package com.norbeza.group.android.ratepopup.theme

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.common.util.DeviceProperties

object LocalTheme {

    val dimen: Dimensions
        @Composable
        get() = LocalAppDimens.current

    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = LocalAppTypography.current

}

@Composable
fun CommonUiWidgetsTheme(
    content: @Composable () -> Unit
) {
    val configuration = LocalConfiguration.current

    ProvideDimens(configuration) {
        ProvideTypography(configuration) {
            content()
        }
    }
}

@Composable
fun ProvideDimens(
    configuration: Configuration,
    content: @Composable() () -> Unit
) {
    val context = LocalContext.current
    // remember has no keys, so the set is picked once while this call stays in composition.
    // Example: screenHeightDp 900 gives expanded on a tablet and medium on a phone.
    val dimensions = remember {
        if (configuration.screenHeightDp <= 600) compact
        else if (configuration.screenHeightDp > 850 && context.isTablet()) expanded
        else medium
    }

    CompositionLocalProvider(LocalAppDimens provides dimensions, content = content)
}

/**
 * Delegates to the Google Play services DeviceProperties tablet check.
 */
fun Context.isTablet(): Boolean {
    return DeviceProperties.isTablet(this)
}

@Composable
fun ProvideTypography(configuration: Configuration, content: @Composable () -> Unit) {
    // Unlike ProvideDimens this skips the tablet check, so a phone 900 dp tall gets expanded
    // typography with medium dimensions.
    val typography = remember {
        when {
            configuration.screenHeightDp <= 600 -> compactTypography
            configuration.screenHeightDp <= 850 -> mediumTypography
            else -> expandedTypography
        }
    }

    CompositionLocalProvider(LocalAppTypography provides typography, content = content)
}
