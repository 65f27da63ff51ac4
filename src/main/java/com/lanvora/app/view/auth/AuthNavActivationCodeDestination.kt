/*
 * Renders the activation-code screen under the transparent light theme on the activity's window.
 * It is bound to the activity's activationViewModel, which the activation password destination
 * also uses.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.activation.ActivationCodeScreen

/**
 * Holds the AuthActivity only to reach its window and activationViewModel, and keeps no state of
 * its own.
 */
internal class AuthNavActivationCodeDestination(
    private val activity: AuthActivity
) {
    @Composable
    fun AnimatedVisibilityScope.Content(entry: NavBackStackEntry) {
        SCTheme(SCTheme.TransparentLight, activity.window) {
            // Each event is passed to event wrapped in a lambda that returns it, not as a plain
            // value.
            ActivationCodeScreen(
                state = activity.activationViewModel.viewState.value,
                onEvent = { event -> activity.activationViewModel.event { event } },
            )
        }
    }
}
