package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.login.viewModel.LoginContract

/**
 * Supplier wrapper: the failed event is taken out of the effect only when it is invoked.
 */
internal class LoginFailedEvent(
   private val effect: LoginContract.Effect
) : () -> LoginContract.Event {

    override fun invoke(): LoginContract.Event {
        // Throws ClassCastException unless the effect is ApiFail; only LoginRetryAction builds
        // this, with an ApiFail effect.
        return (effect as LoginContract.Effect.Result.ApiFail).event as LoginContract.Event
    }
}
