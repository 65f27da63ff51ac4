/*
 * Shows the profile header: the profile picture with a camera button and the translated name side
 * by side, followed by a one-column grid of labelled account details. Every value comes from
 * ProfileContract.State, and the only thing sent back is one navigation event through onEvent. The
 * Row and SCGrid are emitted as siblings with no container of their own, so the caller's layout
 * decides how they stack.
 */
package com.lanvora.app.view.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.translate
import com.lanvora.app.localization.string
import com.lanvora.app.view.profile.viewModel.ProfileContract
import com.lanvora.app.widget.ActionButtonSize
import com.lanvora.app.widget.GridItem
import com.lanvora.app.widget.SCActionButton
import com.lanvora.app.widget.SCGrid
import com.lanvora.app.widget.SCProfileImage

/**
 * With the default onEvent, tapping the camera button does nothing.
 */
@Composable
fun InfoSession(state: ProfileContract.State, onEvent: (ProfileContract.Event) -> Unit = {}) {
    // The localization is read once and used in two ways: string() turns resource ids into labels,
    // and translate() converts the name, full name and marathon values. The bib number, email and
    // address are shown exactly as stored.
    val localization = LocalLocalization.current
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(space = SCDimen.paddingMedium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Profile Picture
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            SCProfileImage(
                Modifier.size(SCDimen.badgeMedium),
                path = state.profileImage
            )
            // The Box aligns content to the top start, so this modifier pins the button to the
            // bottom end corner over the picture. It is disabled while profileImageLoading is
            // true, so no new image action can start during a load.
            SCActionButton(
                modifier = Modifier.align(Alignment.BottomEnd),
                size = ActionButtonSize.Tiny,
                iconRes = R.drawable.icon_camera,
                imageSize = SCDimen.imageSmall,
                contentColor = Color.White,
                backgroundColor = SCColor.green700,
                enabled = !state.profileImageLoading,
            ) {
                // The click does not open the sheet itself; it wraps the ProfileImage bottom-sheet
                // target in a Navigate event for the event handler to act on.
                onEvent(
                    ProfileContract.Event.Navigate(
                        ProfileContract.Effect.Navigation.BottomSheet.ProfileImage
                    )
                )
            }
        }


        //Full Name
        Text(
            text = localization.translate(state.name),
            style = MaterialTheme.typography.h3,
            color = SCColor.black900
        )
    }

    //Basic Info
    SCGrid(columns = 1, spacing = SCDimen.paddingTiny, items = listOf(
        GridItem(
            headline = localization.string(R.string.lbl_profiles_full_name),
            body = localization.translate(state.fullName)
        ),
        GridItem(
            headline = localization.string(R.string.lbl_profiles_marathon_type),
            body = localization.translate(state.marathon)
        ),
        GridItem(
            headline = localization.string(R.string.lbl_profiles_bib_no),
            body = state.refId
        ),
        GridItem(
            headline = localization.string(R.string.lbl_profiles_email),
            body = state.email
        ),
        GridItem(
            headline = localization.string(R.string.lbl_profiles_address),
            body = state.address
        )
    )) { i, item, _ ->
        //Normal Row
        Row(
            modifier = Modifier.padding(bottom = SCDimen.paddingSmall),
            horizontalArrangement = Arrangement.spacedBy(space = SCDimen.paddingTiny),
            verticalAlignment = Alignment.Top,
        ) {

            // The weights split the width left after the spacing gap in a 35:65 ratio. For
            // example, 200dp of remaining width gives 70dp to the label and 130dp to the value.
            Text(
                modifier = Modifier.weight(0.35f),
                text = item.headline,
                style = MaterialTheme.typography.body2,
                color = SCColor.black600
            )
            // End alignment lines values up on the right edge, and long values wrap within their
            // 65% share.
            Text(
                modifier = Modifier.weight(0.65f),
                text = item.body,
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.subtitle2,
                color = SCColor.black900
            )
        }
    }
}
