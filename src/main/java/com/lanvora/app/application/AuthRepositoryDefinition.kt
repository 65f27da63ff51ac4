/*
 * Koin factory for the authentication repository: it resolves the ApiInterface client and the
 * response handler from the calling scope and passes them to AuthRepository.
 */
package com.lanvora.app.application

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.repository.auth.AuthRepository
import com.lanvora.app.repository.auth.IAuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthRepositoryDefinition {

    /**
     * Each get throws at resolution time if its type has no definition in the container.
     */
    operator fun Scope.invoke(params: ParametersHolder): IAuthRepository {
        return AuthRepository(
            apiClient = get<IApiClient<ApiInterface>>(),
            apiHandler = get<IApiResponseHandler>()
        )
    }

}
