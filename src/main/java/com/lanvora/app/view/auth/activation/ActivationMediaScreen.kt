/*
 * Draws one step of the activation flow: a decorative circle image at the bottom, behind an app
 * bar that shows a progress bar, and a single button for linking Facebook. The screen handles no
 * actions itself. Each tap becomes an ActivationContract.Event passed to onEvent, which does
 * nothing by default. Back and Skip send Navigate events, and the button sends LinkFacebook. From
 * state it reads only isLoading.
 */
package com.lanvora.app.view.auth.activation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCProgressBar
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * progress goes to SCProgressBar unchanged, and nothing here clamps or checks its range.
 */
@Composable
fun ActivationMediaScreen(
    progress: Float,
    state: ActivationContract.State,
    onEvent: (ActivationContract.Event) -> Unit = {}
) {
    Box(
        modifier = Modifier.fillMaxHeight().fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ){
        // As the first child of the Box, the image is drawn beneath the app bar and pinned to the
        // bottom at 80% width. Its height follows from the drawable's aspect ratio, and the null
        // description marks it as decorative.
        Image(
            modifier = Modifier.fillMaxWidth(0.8f),
            painter = painterResource (R.drawable.background_circles),
            contentScale = ContentScale.FillWidth,
            contentDescription = null
        )

        SCAppBarLayout(
            config = AppBarConfig(
                fullScreen = true,
                leftButtonType = ActionButtonType.Back,
                rightButtonType = ActionButtonType.Skip,
                leftActions = { onEvent(ActivationContract.Event.Navigate(ActivationContract.Effect.Navigation.Back)) },
                rightActions = { onEvent(ActivationContract.Event.Navigate(ActivationContract.Effect.Navigation.ToCompletion)) },
                content = { SCProgressBar(progress = progress, modifier = Modifier.padding(SCDimen.paddingMedium)) }
            )
        ) {
            Column(
                modifier = Modifier.padding(SCDimen.paddingLarger),
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                SCPrimaryButton(
                    text = "Connect Facebook",
                    leadingIcon = R.drawable.icon_facebook,
                    enabled = !state.isLoading,
                    onClick = { onEvent(ActivationContract.Event.LinkFacebook) }
                )
            }

        }
    }
}
