/*
 * Shows a logout confirmation with a centred headline and two buttons, both of which pop the
 * navigation back stack to dismiss it. Only the primary button also sends the Logout event through
 * onEvent, so the caller decides what logging out does.
 */
package com.lanvora.app.view.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController

import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.profile.viewModel.ProfileContract
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCSecondaryButton

/**
 * onEvent defaults to a no-op, so if a caller leaves it out, confirming only closes the sheet and
 * nothing logs out.
 */
@Composable
fun LogoutBottomSheet(
    navController: NavController,
    state: ProfileContract.State,
    onEvent: (ProfileContract.Event) -> Unit = {}
) {
    // The strings come from the localization that an enclosing composition provides.
    val localization = LocalLocalization.current

    Column(
        modifier = Modifier.padding(
            horizontal = SCDimen.paddingLarge,
            vertical = SCDimen.paddingExtraLarge
        ),
        verticalArrangement = Arrangement.spacedBy(space = SCDimen.paddingMedium),
        horizontalAlignment = Alignment.Start
    ) {
        // The Column aligns its children to the start, so the headline needs the full width for
        // TextAlign.Center to centre it.
        Text (
            text = localization.string(R.string.lbl_profiles_logout_headline),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.h3,
            textAlign = TextAlign.Center,
        )

        // The Logout event is sent before popBackStack, so it goes out while this entry is still
        // on the back stack.
        SCPrimaryButton(
            text = localization.string(R.string.btn_logout),
            onClick = {
                onEvent(ProfileContract.Event.Logout)
                navController.popBackStack()
            }
        )

        // This dismisses the sheet without sending any event.
        SCSecondaryButton(
            text = localization.string(R.string.btn_not_now),
            onClick = { navController.popBackStack() }
        )
    }
}
