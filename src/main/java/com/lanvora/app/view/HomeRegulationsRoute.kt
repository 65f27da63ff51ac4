package com.lanvora.app.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvora.app.application.style.SCTheme

/**
 * Navigation destination for the regulations screen, using the light transparent theme; the scope
 * and back stack entry are ignored.
 */
class HomeRegulationsRoute(private val activity: MainActivity) : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        SCTheme(
            appTheme = SCTheme.TransparentLight,
            window = activity.window,
            content = HomeRegulationsContent(activity)
        )
    }
}
