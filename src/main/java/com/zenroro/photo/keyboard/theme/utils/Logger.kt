/*
 * Sends each event both to Logcat under one fixed tag and to AppMetrica, optionally with string
 * attributes.
 */
package com.zenroro.photo.keyboard.theme.utils

import android.util.Log
import io.appmetrica.analytics.AppMetrica

object Logger {

    val TAG = "OOKGroup-Logs"

    fun d(event: String) {
        Log.d(TAG, event)
        AppMetrica.reportEvent(event)
    }

    fun d(event: String, map: Map<String, String>) {
        Log.d(TAG, "$event:$map")
        AppMetrica.reportEvent(event, map)
    }
}
