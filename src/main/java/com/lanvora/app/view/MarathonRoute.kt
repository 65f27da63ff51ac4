/*
 * Shows the marathon navigation destination as a full-size box on the blue700 background, themed
 * with the activity's window. Inside it, MarathonScreen gets the shared marathonViewModel's
 * current state and a MarathonEventHandler built from the activity.
 */
package com.lanvora.app.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.marathon.progress.MarathonScreen

internal class MarathonRoute(private val activity: MainActivity) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        SCTheme(SCTheme.TransparentDark, activity.window) {
            val modifier = Modifier.background(SCColor.blue700).fillMaxSize()
            Box(modifier, Alignment.TopStart) {
                val state = activity.marathonViewModel.viewState.value
                // A new MarathonEventHandler is built on every recomposition of this box, since it
                // is not wrapped in remember.
                MarathonScreen(state, MarathonEventHandler(activity))
            }
        }
    }
}
