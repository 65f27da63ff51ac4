/*
 * Shows a two-button sheet that lets the user pick the camera or the gallery as the source of a
 * profile image. Each click reports the choice through onEvent as a Navigate event and then pops
 * the current back stack entry, so the choice is handed off before the sheet is dismissed.
 */
package com.lanvora.app.view.auth.activation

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
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract
import com.lanvora.app.widget.SCSecondaryButton

/**
 * With the default onEvent, a click only pops the back stack and the chosen source is dropped.
 */
@Composable
fun ProfileImageBottomSheet(
    navController: NavController,
    state: ActivationContract.State,
    onEvent: (ActivationContract.Event) -> Unit = {},
) {
    // Read once here so that both button labels resolve through the same localization.
    val localization = LocalLocalization.current

    Column(
        modifier = Modifier.padding(
            horizontal = SCDimen.paddingLarge,
            vertical = SCDimen.paddingLarger
        ),
        verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
        horizontalAlignment = Alignment.Start,
    ) {
        SCSecondaryButton(
            text = localization.string(R.string.btn_take_photo),
            onClick = {
                onEvent(
                    ActivationContract.Event.Navigate(
                        navigation = ActivationContract.Effect.Navigation.Camera
                    )
                )
                navController.popBackStack()
            },
        )
        // Works like the camera button and differs only in sending the Gallery navigation target.
        SCSecondaryButton(
            text = localization.string(R.string.btn_choose_photo),
            onClick = {
                onEvent(
                    ActivationContract.Event.Navigate(
                        navigation = ActivationContract.Effect.Navigation.Gallery
                    )
                )
                navController.popBackStack()
            },
        )
    }
}
