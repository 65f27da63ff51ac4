/*
 * Holds app bar settings: a full-screen flag, a button kind and callback for each side, and
 * composable content; defaults are None buttons, no-op callbacks and empty content.
 */
package com.lanvora.app.widget.appBar

import androidx.compose.runtime.Composable

data class AppBarConfig(
    val fullScreen: Boolean = false,
    val leftButtonType: ActionButtonType = ActionButtonType.None,
    val rightButtonType: ActionButtonType = ActionButtonType.None,

    val leftActions: () -> Unit = {},
    val rightActions: () -> Unit = {},

    val content: @Composable () -> Unit = {}
)
