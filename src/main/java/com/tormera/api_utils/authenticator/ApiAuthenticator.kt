/*
 * Gets a new token by synchronously executing the service's refreshToken call. apiClient must be
 * assigned before OkHttp calls authenticate.
 */
package com.tormera.api_utils.authenticator

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.authenticator.base.BaseAuthenticator
import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.ApiToken
import com.tormera.api_utils.model.BaseApiInterface
import retrofit2.Response

class ApiAuthenticator<T: BaseApiInterface> : BaseAuthenticator<T>() {

    override lateinit var apiClient: IApiClient<T>

    override fun getToken(): Response<ApiResponse<ApiToken>> {
        return apiClient.service.refreshToken().execute()
    }
}
