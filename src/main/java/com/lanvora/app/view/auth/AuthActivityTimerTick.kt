/*
 * Turns one timer tick into a SetProgress event.
 */
package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract

internal class AuthActivityTimerTick(
    private val millis: Long,
) : () -> ForgotPasswordContract.Event {
    /**
     * The millis captured at construction pass through unscaled, so each instance always emits the
     * same event.
     */
    override fun invoke(): ForgotPasswordContract.Event =
        ForgotPasswordContract.Event.SetProgress(progress = millis)
}
