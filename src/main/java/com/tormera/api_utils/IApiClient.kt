/*
 * Contract for a typed API client that holds a token, language, headers and a service.
 */
package com.tormera.api_utils

import android.app.Application
import okhttp3.Headers

interface IApiClient<T> {
    fun init(application: Application)
    var token: String?
    val service: T
    val language: String?
    val headers: Headers
}
