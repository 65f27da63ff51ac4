package com.lanvora.app.view.auth

import android.content.ComponentCallbacks

import com.lanvora.app.application.base.IAppConfigProvider

import org.koin.android.ext.android.defaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the config provider lazily from the component's Koin default scope on each call.
 */
class AuthActivityConfigProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> IAppConfigProvider {
    override fun invoke(): IAppConfigProvider =
        callbacks.defaultScope.get(qualifier, function)
}
