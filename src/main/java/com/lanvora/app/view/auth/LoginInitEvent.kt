/*
 * A shared function object that returns the login Init event on every call.
 */
package com.lanvora.app.view.auth

import com.lanvora.app.view.auth.login.viewModel.LoginContract

internal object LoginInitEvent : () -> LoginContract.Event {
    override fun invoke(): LoginContract.Event = LoginContract.Event.Init
}
