/*
 * Supplies the event for a finished timer, which is a SetProgress with progress reset to 0.
 */
package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract

internal object AuthActivityTimerFinished : () -> ForgotPasswordContract.Event {
    override fun invoke(): ForgotPasswordContract.Event =
        ForgotPasswordContract.Event.SetProgress(progress = 0L)
}
