/*
 * Defines the text styles for a rate pop-up in three size variants, along with a three-weight font
 * family and a Material typography built on it. The custom Typography groups the pop-up's title,
 * description and button-title styles. LocalAppTypography hands one of these groups down the
 * composition tree and falls back to mediumTypography when no value is provided.
 */
package com.norbeza.group.android.ratepopup.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.norbeza.group.android.ratepopup.R

class Typography(
    val ratePopUpTitle: TextStyle,
    val ratePopUpDesc: TextStyle,
    val ratePopUpBtnTitle: TextStyle
)


/**
 * A text style asking for SemiBold resolves to the roboto_medium resource, and Bold resolves to
 * roboto_bold; this is how ratePopUpBtnTitle gets its medium face.
 */
val fonts = FontFamily(
    Font(R.font.roboto_regular, weight = FontWeight.Normal),
    Font(R.font.roboto_medium, weight = FontWeight.SemiBold),
    Font(R.font.roboto_bold, weight = FontWeight.Bold),
)

/**
 * The button and caption styles set no fontFamily, so Material fills them with defaultFontFamily
 * (SansSerif) rather than fonts; h2 and body1 set their own families.
 */
val typography = androidx.compose.material.Typography(
    defaultFontFamily = FontFamily.SansSerif,
    h2 = TextStyle(
        fontFamily = fonts,
        fontWeight = FontWeight.Bold,
    ),
    body1 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp
    ),
    button = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        letterSpacing = 0.5.sp
    ),
    caption = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        letterSpacing = 0.5.sp
    )
)

/**
 * The default lambda runs only when the local is read with nothing provided, so using
 * mediumTypography before its declaration causes no initialization-order problem. Because the
 * local is static, providing a new value recomposes the whole subtree below it.
 */
val LocalAppTypography =
    staticCompositionLocalOf<Typography> { mediumTypography }

val mediumTypography =
    Typography(
        ratePopUpTitle = TextStyle(
            color = Color.Black,
            fontSize = 22.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        ),
        ratePopUpDesc = TextStyle(
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        ),
        ratePopUpBtnTitle = TextStyle(
            color = White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        )
    )

/**
 * Every style here has the same values as mediumTypography.
 */
val compactTypography =
    Typography(
        ratePopUpTitle = TextStyle(
            color = Color.Black,
            fontSize = 22.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        ),
        ratePopUpDesc = TextStyle(
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        ),
        ratePopUpBtnTitle = TextStyle(
            color = White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        )
    )

/**
 * Unlike medium, the description grows from 14 to 16 sp and the button title from 14 to 20 sp,
 * while the title stays at 22 sp.
 */
val expandedTypography =
    Typography(
        ratePopUpTitle = TextStyle(
            color = Color.Black,
            fontSize = 22.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        ),
        ratePopUpDesc = TextStyle(
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        ),
        ratePopUpBtnTitle = TextStyle(
            color = White,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = fonts,
            textAlign = TextAlign.Center
        )
    )
