/*
 * Alternate navigation destination for the main screen, using the same dark transparent theme as
 * MainRoute with its own content and handler chain.
 */
package com.lanvora.app.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvora.app.application.style.SCTheme

class MainRouteAlt(private val activity: MainActivity) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // MainRouteAltContent already has the @Composable () -> Unit type, so the instance itself
        // is passed as content.
        SCTheme(appTheme = SCTheme.TransparentDark, window = activity.window, content = MainRouteAltContent(activity))
    }
}
