/*
 * Builds an InboxRepository from the ApiInterface client and response handler found in the given
 * Koin scope; lookup parameters are ignored.
 */
package com.lanvora.app.application

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.repository.inbox.IInboxRepository
import com.lanvora.app.repository.inbox.InboxRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Both dependencies are resolved on each call, so they must already be registered in the scope.
 */
val InboxRepositoryFactory: (Scope, ParametersHolder) -> IInboxRepository = { scope, _ ->
    InboxRepository(
        scope.get<IApiClient<ApiInterface>>(),
        scope.get<IApiResponseHandler>()
    )
}
