/*
 * Shows a drawable centred in a full-width Box of fixed height with 36dp top padding, scaled so it
 * fills that height.
 */
package com.zenroro.photo.keyboard.theme.dialogs.notificationPermissionDialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenroro.photo.keyboard.theme.utils.getSizeBasedOnDeviceType

/**
 * imageRes is a drawable resource id passed to painterResource.
 */
@Composable
fun NotificationPermissionDialogImage(imageRes: Int) {

    // Context is read only so that getSizeBasedOnDeviceType can be called with 150 and 200 to set
    // the Box height in dp.
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 36.dp)
            .height(context.getSizeBasedOnDeviceType(150, 200).dp),
        contentAlignment = Alignment.TopStart
    ) {
        // fillMaxHeight with ContentScale.FillHeight scales the drawable uniformly until its
        // height matches the Box's. align(Center) centres it horizontally, overriding the Box's
        // TopStart contentAlignment for this child.
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = "NotificationBackground",
            modifier = Modifier
                .fillMaxHeight()
                .align(Alignment.Center),
            contentScale = ContentScale.FillHeight,
        )
    }
}
