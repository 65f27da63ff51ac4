/*
 * Renders the forgot-password screen under the transparent light theme. It is bound to the
 * activity's forgotPasswordViewModel, which the OTP and reset-password destinations also read and
 * write.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.password.ForgotPasswordScreen

internal class AuthNavForgotPasswordDestination(
    private val activity: AuthActivity
) {
    /**
     * As an extension on AnimatedVisibilityScope, Content can only be called where such a receiver
     * is in scope.
     */
    @Composable
    fun AnimatedVisibilityScope.Content(entry: NavBackStackEntry) {
        SCTheme(SCTheme.TransparentLight, activity.window) {
            ForgotPasswordScreen(
                state = activity.forgotPasswordViewModel.viewState.value,
                onEvent = { event -> activity.forgotPasswordViewModel.event { event } },
            )
        }
    }
}
