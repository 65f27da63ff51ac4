/*
 * Renders the OTP screen with the same forgotPasswordViewModel state and event handler that the
 * forgot-password and reset-password destinations use.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.password.OtpScreen

internal class AuthNavOtpDestination(
    private val activity: AuthActivity
) {
    @Composable
    fun AnimatedVisibilityScope.Content(entry: NavBackStackEntry) {
        SCTheme(SCTheme.TransparentLight, activity.window) {
            // The screen gets the state's current value, read during this composition, rather than
            // the holder itself.
            OtpScreen(
                state = activity.forgotPasswordViewModel.viewState.value,
                onEvent = { event -> activity.forgotPasswordViewModel.event { event } },
            )
        }
    }
}
