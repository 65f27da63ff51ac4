package com.lanvora.app.view.settings

import androidx.compose.runtime.Composable

/**
 * Two separate lambdas render the same icon; either may be changed without affecting the other.
 */
internal object ComposableSingletonsContactSessionKt {
  @JvmField
  val `lambda-1`: @Composable () -> Unit = @Composable {
    ActionIcon()
  }

  @JvmField
  val `lambda-2`: @Composable () -> Unit = @Composable {
    ActionIcon()
  }
}
