/*
 * Shows the profile-photo bottom sheet in a transparent dark theme on the activity window, wired
 * to the shared activation view model.
 */
package com.lanvora.app.view.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.activation.ProfileImageBottomSheet

internal class AuthNavChoosePhotoSheet(
    private val activity: AuthActivity,
    private val controller: NavHostController,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
        entry: NavBackStackEntry,
    ) {
        SCTheme(SCTheme.TransparentDark, activity.window) {
            ProfileImageBottomSheet(
                navController = controller,
                state = activity.activationViewModel.viewState.value,
                onEvent = { activity.activationViewModel.event { it } }
            )
        }
    }

}
