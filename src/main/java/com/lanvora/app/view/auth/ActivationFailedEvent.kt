package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.activation.viewModel.ActivationContract

/**
 * Kept as a supplier, so the stored effect is unwrapped only when the view model invokes it.
 */
internal class ActivationFailedEvent(
   private val effect: ActivationContract.Effect
) : () -> ActivationContract.Event {

    override fun invoke(): ActivationContract.Event {
        // Throws ClassCastException unless the effect is ApiFail; ActivationRetryAction only
        // passes ApiFail effects.
        return (effect as ActivationContract.Effect.Result.ApiFail).event as ActivationContract.Event
    }
}
