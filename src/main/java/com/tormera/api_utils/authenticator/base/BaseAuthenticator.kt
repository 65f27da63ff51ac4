/*
 * Answers OkHttp authentication challenges. When a response code maps to AUTHENTICATION_FAILED, it
 * fetches a new token while holding a lock, stores the token on the API client and returns the
 * failed request rebuilt with the client's current headers. Any other code, an unsuccessful
 * refresh or a rejected token returns null, so OkHttp stops retrying and hands back the original
 * response.
 */
package com.tormera.api_utils.authenticator.base

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.ApiToken
import com.tormera.api_utils.model.enums.ApiResponseType
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

abstract class BaseAuthenticator<T : Any> : Authenticator {
    /**
     * Serialises token refreshes, so concurrent challenges each refresh in turn rather than at the
     * same time.
     */
    private val lock = ReentrantLock()
    abstract fun getToken(): retrofit2.Response<ApiResponse<ApiToken>>

    abstract val apiClient: IApiClient<T>

    override fun authenticate(route: Route?, response: okhttp3.Response): Request? {

        return if (ApiResponseType.fromCode(response.code) == ApiResponseType.AUTHENTICATION_FAILED) {
            // The token refresh runs while holding the lock; a refresh that throws releases it
            val tokenResponse = runBlocking {
                lock.lock()
                runCatching { getToken() }.onFailure { lock.unlock() }.getOrThrow()
            }
            if (ApiResponseType.fromCode(tokenResponse.code()) != ApiResponseType.SUCCESS) {
                lock.unlock()
                return null
            }
            val body = tokenResponse.body()
            // A null body skips token handling but still leads to a retry of the request.
            if (body != null && !handleTokenResponse(body)) {
                lock.unlock()
                return null
            }
            lock.unlock()
            retryRequest(response)
        } else {
            null
        }
    }

    /**
     * Returns false only for a blank token; a null data or token stores an empty string and
     * returns true.
     */
    open fun handleTokenResponse(body: ApiResponse<ApiToken>): Boolean {
        val token = body.data?.token
        if (token?.isBlank() == true) return false
        apiClient.token = token ?: ""
        return true
    }

    /**
     * All headers of the original request are replaced by apiClient.headers.
     */
    open fun retryRequest(response: Response): Request {
        val newRequest = response.request.newBuilder()
        newRequest.headers(apiClient.headers)
        return newRequest.build()
    }
}
