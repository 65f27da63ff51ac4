/*
 * Supplier that returns its stored marathon event, typed for MarathonContract rather than
 * AppContract.
 */
package com.lanvora.app.view

import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract

class MarathonEventProvider(private val event: MarathonContract.Event) : () -> MarathonContract.Event {

    override fun invoke(): MarathonContract.Event = event
}
