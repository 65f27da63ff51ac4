package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.activation.viewModel.ActivationContract

// Re-sends the event that failed when the user retries after an API error.
internal class ActivationRetryAction(
    private val activity: AuthActivity,
    private val effect: ActivationContract.Effect
) : () -> Unit {

    /**
     * Re-sends the failed activation event via a supplier built from the stored effect.
     */
    override fun invoke() {
        // Each retry wraps the same stored effect in a new supplier, so repeated retries resend
        // the same event.
        activity.activationViewModel.event(ActivationFailedEvent(effect))
    }
}
