/*
 * Fixed ARGB color constants shared by the popup's theme.
 */
package com.norbeza.group.android.ratepopup.theme

import androidx.compose.ui.graphics.Color

val Black23O70 = Color(0xFFB3232323)
val White = Color(0xFFFFFFFF)
val Black23 = Color(0xFF232323)
val Gray375 = Color(0xFFD1D1D1)
