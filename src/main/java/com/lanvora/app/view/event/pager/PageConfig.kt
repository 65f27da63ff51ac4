/*
 * Pairs a pager page's title with an optional composable content lambda.
 */
package com.lanvora.app.view.event.pager

import androidx.compose.runtime.Composable

data class PageConfig(
    var title: String,
    var screen: (@Composable () -> Unit)? = null
)
