package com.lanvora.app.view.marathon.progress

import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract

/**
 * Sends the pause event to the given event handler.
 */
internal class BlackSessionPauseAction(
    private val onEvent: (MarathonContract.Event) -> kotlin.Unit,
) : Function0<kotlin.Unit> {
    override fun invoke() {
        // Sends the same event on every call. Repeated taps send repeated pauses.
        onEvent(MarathonContract.Event.PauseRun)
    }
}
