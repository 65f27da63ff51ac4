/*
 * Hands the client's current headers to the base interceptor, reading them again on every request.
 */
package com.tormera.api_utils.interceptor

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.interceptor.base.BaseInterceptor
import okhttp3.Headers

class ApiInterceptor<T>(private val apiClient: IApiClient<T>) : BaseInterceptor() {
    override fun getHeaders(): Headers? {
        return apiClient.headers
    }
}
