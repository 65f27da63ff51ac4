/*
 * Renders the profile page inside a full-screen app bar layout and turns each tap into a
 * ProfileContract.Event.Navigate carrying the target navigation effect, so the onEvent handler
 * decides what actually happens. The screen keeps no state of its own. It reads loading and
 * changePasswordPrompt from the State it is given and redraws whenever a new State arrives. A Box
 * stacks the main column with a success banner that expands in at the top when
 * changePasswordPrompt is true.
 */
package com.lanvora.app.view.profile

import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.profile.viewModel.ProfileContract
import com.lanvora.app.widget.SCSecondaryButton
import com.lanvora.app.widget.SCTextButton
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * The default onEvent does nothing, so a call without a handler still renders but ignores every
 * tap.
 */
@Composable
internal fun ProfileScreen(
    state: ProfileContract.State,
    onEvent: (ProfileContract.Event) -> Unit = {}
) {
    // Every label below is resolved through this localization object instead of being read
    // straight from resources.
    val localization = LocalLocalization.current
    // The back button sends Navigate(Back) through onEvent and does not pop the screen itself.
    SCAppBarLayout(
        config = AppBarConfig(
            fullScreen = true,
            leftButtonType = ActionButtonType.Back,
            leftActions = { onEvent.invoke(ProfileContract.Event.Navigate(ProfileContract.Effect.Navigation.Back)) },
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Only horizontal padding is applied, so the content begins right under the app bar,
            // and spacedBy puts paddingLarge between each child.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = SCDimen.paddingLarger,
                        vertical = 0.dp
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingLarge),
            ) {
                // InfoSession gets the same state and onEvent, so its events reach the same
                // handler as the buttons.
                InfoSession(
                    state = state,
                    onEvent = onEvent
                )
                // Disabled colors are given, but this call passes no enabled flag.
                SCSecondaryButton(
                    text = localization.string(R.string.btn_change_password),
                    onClick = { onEvent.invoke(ProfileContract.Event.Navigate(ProfileContract.Effect.Navigation.ChangePassword)) },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = SCColor.black900,
                        disabledBackgroundColor = Color.White,
                        disabledContentColor = SCColor.black100
                    )
                )
                // The button is disabled while state.loading is true, and its disabled text shows
                // the error color at 12% alpha.
                SCTextButton(
                    text = localization.string(R.string.btn_logout),
                    enabled = state.loading.not(),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = SCColor.error,
                        disabledBackgroundColor = Color.Transparent,
                        disabledContentColor = SCColor.error.copy(alpha = .12f)
                    ),
                    onClick = { onEvent.invoke(ProfileContract.Event.Navigate(ProfileContract.Effect.Navigation.BottomSheet.Logout)) },
                )
            }
            // Declared after the Column, the banner draws over the column's top edge. It expands
            // when changePasswordPrompt turns true and shrinks when it turns false, and this
            // screen never clears that flag.
            androidx.compose.animation.AnimatedVisibility(
                visible = state.changePasswordPrompt,
                enter = expandVertically(),
                exit = shrinkVertically(),
            ) {
                // This is a full-width green strip with white centered text, padded by
                // paddingTiny.
                Text(
                    text = localization.string(R.string.lbl_profiles_password_updated),
                    style = MaterialTheme.typography.subtitle2,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(SCColor.green700)
                        .padding(SCDimen.paddingTiny)
                )
            }
        }
    }
}
