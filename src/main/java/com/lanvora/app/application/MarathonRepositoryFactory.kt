/*
 * Builds a MarathonRepository from four Koin-resolved dependencies: the user manager, the
 * ApiInterface client, the response handler and the user repository.
 */
package com.lanvora.app.application

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.repository.marathon.IMarathonRepository
import com.lanvora.app.repository.marathon.MarathonRepository
import com.lanvora.app.repository.user.IUserRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Resolution happens on every call, so each of the four types must already be registered in the
 * scope, and the argument order follows MarathonRepository's constructor.
 */
val MarathonRepositoryFactory: (Scope, ParametersHolder) -> IMarathonRepository = { scope, _ ->
    MarathonRepository(
        scope.get<IUserManager>(),
        scope.get<IApiClient<ApiInterface>>(),
        scope.get<IApiResponseHandler>(),
        scope.get<IUserRepository>()
    )
}
