/*
 * Renders the photo step as a stateless screen: every user action becomes an ActivationContract
 * event passed to emitEvent, and what shows comes only from state and progress. The photo path and
 * the loading flag in state decide the picture, whether it can be tapped, and whether Next is
 * enabled or spinning. The app bar carries the progress bar and the Skip action.
 */
package com.lanvora.app.view.auth.activation

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract
import com.lanvora.app.widget.SCIconButton
import com.lanvora.app.widget.SCProfileImage
import com.lanvora.app.widget.SCProgressBar
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * Photo step of activation: tapping the picture opens the photo chooser sheet, Next uploads the
 * chosen photo and Skip goes on to [completionRoute] without one.
 */
@Composable
fun ActivationProfileScreen(
    progress: Float,
    state: ActivationContract.State,
    emitEvent: (event: ActivationContract.Event) -> Unit = {},
    completionRoute: ActivationContract.Effect.Navigation,
) {
    val localization = LocalLocalization.current

    // The decorative circles image is drawn first and so lies beneath the app bar layout;
    // bottom-centre alignment places it at the foot of the screen.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Image(
            painter = painterResource(id = R.drawable.background_circles),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(.8f),
            contentScale = ContentScale.FillWidth
        )

        // No back button: the password is already set, so the step can only be left forwards.
        SCAppBarLayout(
            config = AppBarConfig(
                fullScreen = true,
                rightButtonType = ActionButtonType.Skip,
                rightActions = { emitEvent(ActivationContract.Event.Navigate(completionRoute)) },
                content = {
                    SCProgressBar(
                        modifier = Modifier.padding(SCDimen.paddingMedium),
                        progress = progress
                    )
                }
            ),
        ) {
            // Content stays 100 dp above the bottom edge, while the other sides use the large
            // padding.
            Column(
                modifier = Modifier
                    .padding(
                        start = SCDimen.paddingLarge,
                        top = SCDimen.paddingLarge,
                        end = SCDimen.paddingLarge,
                        bottom = 100.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = localization.string(R.string.nav_profile),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.h2,
                    textAlign = TextAlign.Center
                )

                // The picture is twice the extra-large image size; state.photo may be null before
                // a photo is chosen.
                SCProfileImage(
                    modifier = Modifier
                        .size(SCDimen.imageExtraLarge * 2)
                        .clickable(enabled = !state.isLoading) {
                            // Tapping is blocked while state.isLoading is true; the chooser sheet
                            // is reached through the same Navigate event as the Skip route.
                            emitEvent(ActivationContract.Event.Navigate(ActivationContract.Effect.Navigation.BottomSheet.ChoosePhoto))
                        },
                    path = state.photo
                )

                // The row right-aligns the single Next button under the picture.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Next stays disabled until state holds a photo path and shows loading from
                    // state.isLoading; it only emits UpdateProfilePhoto, leaving the upload and
                    // the move to the next step to whoever handles the event.
                    SCIconButton(
                        enabled = state.photo != null,
                        loading = state.isLoading,
                        icon = R.drawable.icon_arrow_right,
                        onClick = { emitEvent(ActivationContract.Event.UpdateProfilePhoto) }
                    )
                }
            }
        }
    }
}
