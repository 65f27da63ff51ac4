/*
 * Event callback that takes any MarathonContract event and does nothing, so every event is
 * dropped.
 */
package com.lanvora.app.view.marathon.progress

import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract

internal object BlueSessionEventHandler : Function1<com.lanvora.app.view.marathon.progress.viewModel.MarathonContract.Event, kotlin.Unit> {
    override fun invoke(it: MarathonContract.Event) {
    }
}
