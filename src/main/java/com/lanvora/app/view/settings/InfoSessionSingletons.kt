/*
 * Keeps three composable lambda instances. Two draw ActionIcon for the terms and privacy rows, and
 * versionText shows the version label in body1 style.
 */
package com.lanvora.app.view.settings

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object InfoSessionSingletons {
  @JvmField
  val termsActionIcon: @Composable () -> Unit = @Composable {
    ActionIcon()
  }

  @JvmField
  val privacyActionIcon: @Composable () -> Unit = @Composable {
    ActionIcon()
  }

  /**
   * Uses the same literal comparison as InfoSession, so it shows v1.0.3.
   */
  @JvmField
  val versionText: @Composable () -> Unit = @Composable {
    Text(
      text = if ("prod" == "prod") "v1.0.3" else "v1.0.3 ( 17 )",
      style = MaterialTheme.typography.body1,
    )
  }
}
