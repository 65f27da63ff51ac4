/*
 * A stateless function object that always yields the activation Init event when invoked.
 */
package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.activation.viewModel.ActivationContract

internal object ActivationInitEvent : () -> ActivationContract.Event {
    override fun invoke(): ActivationContract.Event = ActivationContract.Event.Init
}
