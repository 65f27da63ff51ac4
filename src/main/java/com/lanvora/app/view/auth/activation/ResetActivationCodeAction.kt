/*
 * Function object that emits Event.ResetActivationCode. onEvent must be assigned before the first
 * invoke.
 */
package com.lanvora.app.view.auth.activation

import com.lanvora.app.view.auth.activation.viewModel.ActivationContract.Event

internal class ResetActivationCodeAction : (() -> Unit) {
    lateinit var onEvent: (Event) -> Unit

    override fun invoke() {
        onEvent(Event.ResetActivationCode)
    }
}
