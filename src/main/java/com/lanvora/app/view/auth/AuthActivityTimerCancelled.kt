/*
 * Supplies a forgot-password event that sets progress to zero, as a no-argument function.
 */
package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract

internal class AuthActivityTimerCancelled(
) : Function0<ForgotPasswordContract.Event> {
    override fun invoke(): ForgotPasswordContract.Event {
        return ForgotPasswordContract.Event.SetProgress(0)
    }

}
