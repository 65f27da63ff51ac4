package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract

/**
 * The cast waits until invoke time, so a wrong effect fails only when the view model runs the
 * supplier.
 */
internal class ForgotPasswordFailedEvent(
   private val effect: ForgotPasswordContract.Effect
) : () -> ForgotPasswordContract.Event {

    override fun invoke(): ForgotPasswordContract.Event {
        // Throws ClassCastException unless the effect is ApiFail; ForgotPasswordRetryAction only
        // passes ApiFail effects.
        return (effect as ForgotPasswordContract.Effect.Result.ApiFail).event as ForgotPasswordContract.Event
    }
}
