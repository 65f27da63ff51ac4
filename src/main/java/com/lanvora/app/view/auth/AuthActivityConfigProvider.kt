/*
 * Resolves the app config provider from the Koin default scope reached through the given component
 * callbacks. The optional qualifier and parameters are forwarded, and the lookup runs on each
 * invoke rather than at construction.
 */
package com.lanvora.app.view.auth

import android.content.ComponentCallbacks

import com.lanvora.app.application.base.IAppConfigProvider

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AuthActivityConfigProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> IAppConfigProvider {
    override fun invoke(): IAppConfigProvider =
        callbacks.getDefaultScope().get(qualifier, function)
}
