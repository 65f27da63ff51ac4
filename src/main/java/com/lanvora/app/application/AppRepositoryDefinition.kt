/*
 * Koin factory for the app-wide repository: when called on a resolving scope, it looks up the
 * ApiInterface client and the shared response handler and passes both into AppRepository.
 */
package com.lanvora.app.application

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.repository.AppRepository
import com.lanvora.app.repository.IAppRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppRepositoryDefinition {

    operator fun Scope.invoke(params: ParametersHolder): IAppRepository {
        return AppRepository(
            apiClient = get<IApiClient<ApiInterface>>(),
            apiHandler = get<IApiResponseHandler>()
        )
    }

}
