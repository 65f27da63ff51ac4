/*
 * Renders the activation-complete destination in a transparent light theme bound to the activity
 * window, and sends screen events to the activity's activation view model.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.activation.ActivationCompleteScreen

internal class AuthNavActivationCompleteDestination(
    private val activity: AuthActivity,
) {
    @Composable
    operator fun invoke(
        visibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry,
    ) {
        SCTheme(SCTheme.TransparentLight, activity.window) {
            // The same activationViewModel also backs the photo bottom sheet, so both destinations
            // share one activation state.
            ActivationCompleteScreen { activity.activationViewModel.event { it } }
        }
    }

}
