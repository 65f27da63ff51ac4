package com.lanvora.app.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvora.app.application.style.SCTheme

/**
 * Navigation destination for the splash screen; the animation scope and back stack entry are
 * ignored.
 */
class SplashRoute(private val activity: MainActivity) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // The splash route uses the light transparent theme, unlike the main routes, which use the
        // dark one.
        SCTheme(appTheme = SCTheme.TransparentLight, window = activity.window, content = SplashContent(activity))
    }
}
