/*
 * Context extensions that send the user to outside apps: one opens a chooser for composing mail
 * with a prefilled subject, the other opens a store listing and falls back to its web page when no
 * app handles the market link.
 */
package com.norbeza.group.android.ratepopup.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

fun Context.openMail(email: String, yandexMetricId: String) {
    // Encoding keeps spaces and brackets in the subject valid inside the mailto URI.
    val mailto = "mailto:" + Uri.encode(email) +
            "?subject=" + Uri.encode("App feedback [${yandexMetricId}]")

    with(Intent(Intent.ACTION_SENDTO)) {
        data = Uri.parse(mailto)
        startActivity(Intent.createChooser(this, "Send Email"))
    }
}

fun Context.openGooglePlay(packageName: String) {
    val browseIntent = Intent(Intent.ACTION_VIEW)

    try {
        startActivity(browseIntent.apply { data = Uri.parse("market://details?id=$packageName") })
    } catch (anfe: ActivityNotFoundException) {
        Log.d("ACTIVITY_NOT_FOUND", anfe.message.toString())
        startActivity(browseIntent.apply { data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName") })
    }
}
