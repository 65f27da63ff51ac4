/*
 * Reads a navigation route from the launching intent's extras under key, fresh on each call.
 */
package com.lanvora.app.view.auth

import android.app.Activity

import com.lanvora.app.view.main.viewModel.AppContract

class AuthActivityRouteExtra(
    private val activity: Activity,
    private val key: String,
) : () -> AppContract.Effect.Navigation.Route? {
    /**
     * A missing intent, extras or key, or a value of another type, all give null.
     */
    override fun invoke(): AppContract.Effect.Navigation.Route? =
        activity.intent?.extras?.get(key) as? AppContract.Effect.Navigation.Route
}
