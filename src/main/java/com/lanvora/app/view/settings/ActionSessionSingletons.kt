/*
 * Keeps a single composable lambda instance that draws ActionIcon.
 */
package com.lanvora.app.view.settings

import androidx.compose.runtime.Composable

internal object ActionSessionSingletons {
  @JvmField
  val notificationActionIcon: @Composable () -> Unit = @Composable {
    ActionIcon()
  }
}
