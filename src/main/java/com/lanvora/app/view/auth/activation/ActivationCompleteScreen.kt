/*
 * Shows the last step of account activation: a mountain image pinned to the bottom of a
 * full-screen Box, with a centered title and a primary button drawn over it. The screen keeps no
 * state of its own. Its only action is the button, which hands a Navigate event carrying the
 * Finish navigation effect to the caller's onEvent, so the caller decides what happens next.
 */
package com.lanvora.app.view.auth.activation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign

import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract
import com.lanvora.app.widget.SCPrimaryButton

/**
 * onEvent defaults to a no-op, so a caller that passes no handler still renders the screen, but
 * the button then does nothing.
 */
@Composable
fun ActivationCompleteScreen(
    onEvent: (ActivationContract.Event) -> Unit = {},
) {
    val strings = LocalLocalization.current

    // With BottomCenter alignment, both the image and the 70%-high Column sit at the bottom, so
    // the Column's top starts 30% down the screen.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The image is decorative, so it has no content description. It spans 90% of the width,
        // and FillWidth scales its height to keep the aspect ratio.
        Image(
            painter = painterResource(R.drawable.background_moutain),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(0.9f),
            contentScale = ContentScale.FillWidth,
        )

        // Box draws children in order, so this Column is painted over the image.
        Column(
            modifier = Modifier
                .fillMaxHeight(0.7f)
                .padding(SCDimen.paddingLarger),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                strings.string(R.string.nav_profile_complete),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h2,
            )

            Spacer(Modifier.height(SCDimen.paddingExtraLarge))

            SCPrimaryButton(
                text = strings.string(R.string.btn_start_running_now),
                cornerRadius = SCDimen.radiusLarge,
                leadingIcon = R.drawable.icon_run,
                onClick = { onEvent(ActivationContract.Event.Navigate(ActivationContract.Effect.Navigation.Finish)) },
            )
        }
    }
}
