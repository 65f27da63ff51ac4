package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract

// Re-sends the event that failed when the user retries after an API error.
internal class ForgotPasswordRetryAction(
    private val activity: AuthActivity,
    private val effect: ForgotPasswordContract.Effect
) : () -> Unit {

    /**
     * On retry the view model receives a supplier that rebuilds the failed event from the stored
     * effect.
     */
    override fun invoke() {
        // The stored effect is reused as it is, so each retry resends the exact event that failed.
        activity.forgotPasswordViewModel.event(ForgotPasswordFailedEvent(effect))
    }
}
