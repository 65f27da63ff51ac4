/*
 * Wraps a Koin lookup of the API client in a no-argument function, so the client is resolved from
 * the component's default scope only when the function is called.
 */
package com.lanvora.app.application

import android.content.ComponentCallbacks

import com.tormera.api_utils.IApiClient
import com.lanvora.app.api.ApiInterface

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ApiClientProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<IApiClient<ApiInterface>> {
    override fun invoke(): IApiClient<ApiInterface> {
        // The qualifier and parameters pass through unchanged, and a new lookup runs on every call
        // to invoke.
        return callbacks.getDefaultScope().get<IApiClient<ApiInterface>>(qualifier, parameters)
    }
}
