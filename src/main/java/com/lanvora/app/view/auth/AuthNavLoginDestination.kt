/*
 * Renders the login destination in a transparent light theme on the activity window, binding
 * LoginScreen to the activity's login view model state and events.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.login.LoginScreen

internal class AuthNavLoginDestination(
    private val activity: AuthActivity,
) {
    @Composable
    operator fun invoke(
        visibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry,
    ) {
        SCTheme(SCTheme.TransparentLight, activity.window) {
            LoginScreen(
                state = activity.loginViewModel.viewState.value,
                onEvent = { activity.loginViewModel.event { it } }
            )
        }
    }

}
