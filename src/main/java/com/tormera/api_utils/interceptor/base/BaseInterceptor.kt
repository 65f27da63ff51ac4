/*
 * OkHttp interceptor that puts the headers a subclass supplies on each request, then lets the
 * subclass reshape the response through returnResponse, which by default returns it unchanged.
 */
package com.tormera.api_utils.interceptor.base

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

abstract class BaseInterceptor : Interceptor {

    abstract fun getHeaders(): Headers?

    override fun intercept(chain: Interceptor.Chain): Response {
        // The lock is held across proceed, so requests through one instance run one at a time.
        synchronized(this) {
            val original = chain.request()
            val requestBuilder = original.newBuilder()
            val headers = getHeaders()
            if (headers != null)
                // This replaces every header of the original request, and when the subclass gives
                // null the original headers are kept.
                requestBuilder.headers(headers)
            val originalResponse = chain.proceed(requestBuilder.build())
            return returnResponse(chain, original, originalResponse)
        }
    }

    open fun returnResponse(
        chain: Interceptor.Chain,
        originalRequest: Request,
        response: Response
    ): Response {
        return response
    }
}
