package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.login.viewModel.LoginContract

// Re-sends the event that failed when the user retries after an API error.
internal class LoginRetryAction(
    private val activity: AuthActivity,
    private val effect: LoginContract.Effect
) : () -> Unit {

    /**
     * Retries by handing the view model a supplier of the failed event, not the event itself.
     */
    override fun invoke() {
        // Works for any login failure whose ApiFail effect carries the event to resend.
        activity.loginViewModel.event(LoginFailedEvent(effect))
    }
}
