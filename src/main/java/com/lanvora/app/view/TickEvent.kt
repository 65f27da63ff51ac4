/*
 * Each call returns MarathonContract.Event.Tick, for use wherever a marathon event factory is
 * expected.
 */
package com.lanvora.app.view

import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract

internal class TickEvent : () -> MarathonContract.Event {
    override fun invoke(): MarathonContract.Event {
        return MarathonContract.Event.Tick
    }
}
