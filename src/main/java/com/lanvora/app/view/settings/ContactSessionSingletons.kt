/*
 * Keeps two composable lambda instances, emailActionIcon and phoneActionIcon, and both draw the
 * same ActionIcon.
 */
package com.lanvora.app.view.settings

import androidx.compose.runtime.Composable

internal object ContactSessionSingletons {
  @JvmField
  val emailActionIcon: @Composable () -> Unit = @Composable {
    ActionIcon()
  }

  @JvmField
  val phoneActionIcon: @Composable () -> Unit = @Composable {
    ActionIcon()
  }
}
