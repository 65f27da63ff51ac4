package com.lanvora.app.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvora.app.application.style.SCTheme

/**
 * Navigation destination for the main screen; the animation scope and back stack entry are
 * ignored.
 */
class MainRoute(private val activity: MainActivity) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Uses the dark transparent theme, the same as MainRouteAlt but not the splash route.
        SCTheme(appTheme = SCTheme.TransparentDark, window = activity.window, content = MainRouteContent(activity))
    }
}
