/*
 * Acts as a destination of the auth navigation graph by applying the transparent light theme to
 * the activity's window and drawing AuthNavGraphContentBody for that activity inside it.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.style.SCTheme

internal class AuthNavGraphContent(
    private val activity: AuthActivity,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        SCTheme(
            appTheme = SCTheme.TransparentLight,
            window = activity.window,
        ) {
            AuthNavGraphContentBody(
                activity = activity,
            )
        }
    }
}
