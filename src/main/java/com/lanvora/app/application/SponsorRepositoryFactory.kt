/*
 * Builds a SponsorRepository from the ApiInterface client and response handler resolved in the
 * given Koin scope; lookup parameters are ignored.
 */
package com.lanvora.app.application

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.repository.sponsor.ISponsorRepository
import com.lanvora.app.repository.sponsor.SponsorRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Both gets run each time this is called and resolve by type alone, so unqualified bindings for
 * both must exist.
 */
val SponsorRepositoryFactory: (Scope, ParametersHolder) -> ISponsorRepository = { scope, _ ->
    SponsorRepository(
        scope.get<IApiClient<ApiInterface>>(),
        scope.get<IApiResponseHandler>()
    )
}
