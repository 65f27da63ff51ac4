/*
 * Shows two stacked, localized buttons; each pops the navController's back stack, then sends
 * onEvent a Navigate event wrapping ToPortal, with the Login or Activation route.
 */
package com.lanvora.app.view.main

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
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCSecondaryButton

@Composable
fun LoginBottomSheet(
    navController: NavController,
    state: AppContract.State,
    onEvent: (AppContract.Event) -> Unit = { },
) {
    // Read from the composition local, so the labels follow whatever localization is provided
    // above this composable.
    val localization = LocalLocalization.current
    Column(
        modifier = Modifier.padding(
            horizontal = SCDimen.paddingLarge,
            vertical = SCDimen.paddingLarger
        ),
        verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
        horizontalAlignment = Alignment.Start
    ) {
        // Pops before sending the event, so the top back stack entry is removed before portal
        // navigation is requested; with the default onEvent only the pop takes effect.
        SCPrimaryButton(text = localization.string(R.string.btn_login), onClick = {
            navController.popBackStack()
            onEvent(
                AppContract.Event.Navigate(
                    AppContract.Effect.Navigation.ToPortal(
                        AppContract.Effect.Navigation.Route.Login
                    )
                )
            )
        })
        // Same pop-then-navigate order as the login button, differing only in the Activation
        // route.
        SCSecondaryButton(text = localization.string(R.string.btn_activation_code), onClick = {
            navController.popBackStack()
            onEvent(
                AppContract.Event.Navigate(
                    AppContract.Effect.Navigation.ToPortal(
                        AppContract.Effect.Navigation.Route.Activation
                    )
                )
            )
        })
    }
}
