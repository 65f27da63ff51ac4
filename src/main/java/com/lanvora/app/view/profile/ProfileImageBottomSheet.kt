/*
 * Shows a bottom sheet for changing the profile picture, with buttons to take a photo, choose one
 * from the gallery, or remove the current one. Each button passes an Event to onEvent and then
 * pops the back stack to close the sheet.
 */
package com.lanvora.app.view.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.profile.viewModel.ProfileContract.Effect
import com.lanvora.app.view.profile.viewModel.ProfileContract.Event
import com.lanvora.app.view.profile.viewModel.ProfileContract.State
import com.lanvora.app.widget.SCSecondaryButton

/**
 * onEvent defaults to a no-op, so a caller that leaves it out gets buttons that only close the
 * sheet.
 */
@Composable
fun ProfileImageBottomSheet(
    navController: NavController,
    state: State,
    onEvent: (Event) -> Unit = {},
) {
    val localization = LocalLocalization.current
    Column(
        modifier = Modifier.padding(horizontal = SCDimen.paddingLarge, vertical = SCDimen.paddingLarger),
        verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
        horizontalAlignment = Alignment.Start
    ) {
        // The event is sent before popBackStack, so the choice reaches onEvent before the sheet
        // closes.
        SCSecondaryButton(
            text = localization.string(R.string.btn_take_photo),
            onClick = {
                onEvent(Event.Navigate(Effect.Navigation.Camera))
                navController.popBackStack()
            }
        )
        SCSecondaryButton(
            text = localization.string(R.string.btn_choose_photo),
            onClick = {
                onEvent(Event.Navigate(Effect.Navigation.Gallery))
                navController.popBackStack()
            }
        )
        // The remove option is shown only when state holds a profile image; the other two buttons
        // are always shown.
        if (state.profileImage != null) {
            SCSecondaryButton(
                text = localization.string(R.string.btn_remove_current_photo),
                onClick = {
                    onEvent(Event.RemoveProfileImage)
                    navController.popBackStack()
                }
            )
        }
    }
}
