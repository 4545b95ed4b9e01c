package com.zenroro.photo.keyboard.theme.dialogs.networkDialog.serverError

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Title and description, then the Refresh button, which has no top padding of its own.
 */
@Composable
fun ServerErrorDialogInnerContent(onRefresh: () -> Unit) {
    Column {
        ServerErrorDialogTexts()
        Spacer(Modifier.height(32.dp))
        ServerErrorDialogButton(onAccept = onRefresh)
    }
}
