/*
 * Configures the app's HTTP client for ApiInterface. Request headers are rebuilt on each read from
 * the access token held by appManager. init applies one-minute timeouts, then hands the base URL,
 * an interceptor and an authenticator, both tied to this client, to super.init.
 */
package com.lanvora.app.api

import android.app.Application
import android.os.Build
import android.os.StrictMode
import com.tormera.api_utils.BaseApiClient
import com.tormera.api_utils.authenticator.ApiAuthenticator
import com.tormera.api_utils.interceptor.ApiInterceptor
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppManager
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient

class ApiClient(private val appManager: IAppManager) : BaseApiClient<ApiInterface>(ApiInterface::class.java) {

    override val language: String
        get() = "en"

    /**
     * When token is null or empty, no Authorization header is sent; otherwise it goes as "Bearer
     * <token>". The Build value always evaluates to "1.0.3 (17) PROD".
     */
    override val headers: Headers
        get() = if(token.isNullOrEmpty()) mapOf(
            "App-Id" to appManager.appId,
            "Accept" to "application/json",
            "Model" to Build.MODEL,
            "Version" to Build.VERSION.SDK_INT.toString(),
            "Build" to "1.0.3 (17) " + "prod".uppercase(Locale.ROOT)
        ).toHeaders() else mapOf(
            "Authorization" to "Bearer ${token.orEmpty()}",
            "App-Id" to appManager.appId,
            "Accept" to "application/json",
            "Model" to Build.MODEL,
            "Version" to Build.VERSION.SDK_INT.toString(),
            "Build" to "1.0.3 (17) " + "prod".uppercase(Locale.ROOT)
        ).toHeaders()

    override var token: String?
        get() = appManager.accessToken
        set(value) { appManager.accessToken = value.orEmpty() }

    override fun init(application: Application) {
        // Replaces the calling thread's StrictMode policy with one that permits every operation.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder()
            .permitAll()
            .build())

        // Timeouts are set on clientBuilder before super.init runs.
        clientBuilder.apply {
            readTimeout(1, TimeUnit.MINUTES)
            writeTimeout(1, TimeUnit.MINUTES)
            connectTimeout(1, TimeUnit.MINUTES)
        }
        
        super.init(
            baseUrl = application.getString(R.string.API_URL), interceptors = listOf(
                ApiInterceptor(this)
            ), authenticator = ApiAuthenticator<ApiInterface>().also { it.apiClient = this },
        )
    }
}
