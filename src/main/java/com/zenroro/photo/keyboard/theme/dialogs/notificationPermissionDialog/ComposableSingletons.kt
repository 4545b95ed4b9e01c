package com.zenroro.photo.keyboard.theme.dialogs.notificationPermissionDialog

import androidx.compose.runtime.Composable

/**
 * Holds the shared composable lambda that shows the notification permission
 * button with its default arguments.
 */
internal object `ComposableSingletons$NotificationPermissionDialogButtonKt` {
  /**
   * Created once with the object, so every use shares this lambda instance.
   */
  val `lambda-1`: @Composable () -> Unit = { NotificationPermissionDialogButton() }
}
