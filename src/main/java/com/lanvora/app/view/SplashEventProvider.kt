/*
 * Supplier that returns the single splash event it was built with.
 */
package com.lanvora.app.view

import com.lanvora.app.view.main.viewModel.AppContract

class SplashEventProvider(private val event: AppContract.Event) : () -> AppContract.Event {
    override fun invoke(): AppContract.Event = event
}
