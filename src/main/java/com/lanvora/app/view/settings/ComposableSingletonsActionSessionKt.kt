package com.lanvora.app.view.settings

import androidx.compose.runtime.Composable

/**
 * Holds one shared composable lambda so it is created once rather than on every recomposition.
 */
internal object ComposableSingletonsActionSessionKt {
  @JvmField
  val `lambda-1`: @Composable () -> Unit = @Composable {
    ActionIcon()
  }
}
