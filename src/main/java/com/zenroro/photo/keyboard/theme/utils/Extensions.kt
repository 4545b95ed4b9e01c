/*
 * Returns tabletSize when Play services' DeviceProperties reports a tablet, and phoneSize
 * otherwise.
 */
package com.zenroro.photo.keyboard.theme.utils

import android.content.Context
import com.google.android.gms.common.util.DeviceProperties

fun Context.getSizeBasedOnDeviceType(phoneSize: Int, tabletSize: Int): Int {
    return if (DeviceProperties.isTablet(this)) {
        tabletSize
    } else {
        phoneSize
    }
}
