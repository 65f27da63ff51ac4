/*
 * A stateless function object that returns the forgot-password Init event each time it is invoked.
 */
package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract

internal object ForgotPasswordInitEvent: () -> ForgotPasswordContract.Event {
    override fun invoke(): ForgotPasswordContract.Event = ForgotPasswordContract.Event.Init
}
