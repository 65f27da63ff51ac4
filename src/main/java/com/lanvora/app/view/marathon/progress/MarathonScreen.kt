package com.lanvora.app.view.marathon.progress

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract

/**
 * Root switcher for the marathon progress screen.
 *
 * Shows one of three panels depending on the state:
 *  - not started → [MarathonCountDownSession] (pre-start countdown)
 *  - started but not on going → [MarathonPauseSession]
 *  - started and on going → [MarathonRunSession]
 *
 * No business logic — pure routing based on state.
 */
@Composable
fun MarathonScreen(
    state: MarathonContract.State,
    onEvent: (MarathonContract.Event) -> Unit = {},
) {
    // The three visibility conditions never overlap and together cover every state, so exactly one
    // panel shows once animations settle. While switching, the outgoing and incoming panels are
    // both composed.
    AnimatedVisibility(
        visible = !state.started,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        MarathonCountDownSession(state, onEvent)
    }

    // Uses the default slide offsets, unlike the run panel below, so pause and run enter from
    // different sides.
    AnimatedVisibility(
        visible = state.started && !state.isOnGoing,
        enter = slideInVertically(animationSpec = tween(300)),
        exit = slideOutVertically(animationSpec = tween(300))
    ) {
        MarathonPauseSession(state, onEvent)
    }

    AnimatedVisibility(
        visible = state.started && state.isOnGoing,
        enter = slideInVertically(initialOffsetY = { it }, animationSpec = tween(300)),
        exit = slideOutVertically(targetOffsetY = { it }, animationSpec = tween(300))
    ) {
        MarathonRunSession(state, onEvent)
    }
}
