/*
 * Builds one Retrofit service proxy of type T over an OkHttp client whose dispatcher runs one
 * request at a time. init appends interceptors and an optional authenticator, builds the client,
 * sets up Retrofit with Gson and an RxJava2 adapter, and then creates the service. getClient and
 * service throw until init has run. The helper methods turn strings and files into multipart
 * request bodies.
 */
package com.tormera.api_utils

import com.google.gson.GsonBuilder
import java.io.File
import okhttp3.Authenticator
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient<T>(private val apiInterface: Class<T>) : IApiClient<T> {
    private var okHttpClient: OkHttpClient? = null

    /**
     * Changes made to this builder after init has run have no effect on the client that was
     * already built.
     */
    var clientBuilder: OkHttpClient.Builder

    private lateinit var retrofit: Retrofit

    private var serviceInterface: T? = null

    init {
        // Only one request is dispatched at a time
        clientBuilder = OkHttpClient.Builder().apply {
            dispatcher(
                Dispatcher().apply {
                    // The dispatcher limit governs calls that are enqueued asynchronously; calls
                    // run with execute are not held back by it.
                    maxRequests = 1
                })
        }
    }

    fun getClient(): OkHttpClient {
        return okHttpClient ?: throw Exception("API client not yet initialized, call init() method in application level")
    }

    override val service: T
        get() = serviceInterface ?: throw Exception("API client not yet initialized, call init() method in application level")

    /**
     * A null map yields an empty map and null values are dropped, so {a=1, b=null} becomes a
     * single text/plain body stored under a.
     */
    fun getMultipartMap(hashMap: HashMap<String, String?>?): MutableMap<String, RequestBody> {
        val query: MutableMap<String, RequestBody> = mutableMapOf()
        if (hashMap != null) {
            for (entry in hashMap) {
                entry.value?.let { query.put(entry.key, it.toRequestBody("text/plain".toMediaTypeOrNull())) }
            }
        }
        return query
    }

    fun init(baseUrl: String, interceptors: List<Interceptor> = emptyList(), authenticator: Authenticator? = null) {
        // Interceptors run in list order; calling init again appends them a second time to the
        // same builder.
        for (interceptor in interceptors) {
            clientBuilder.addInterceptor(interceptor)
        }
        if (authenticator != null) {
            clientBuilder.authenticator(authenticator)
        }

        okHttpClient = clientBuilder.build()

        retrofit = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").setPrettyPrinting()
                        .setLenient()
                        .create()
                )
            )
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getClient())
            .build()
        serviceInterface = retrofit.create(apiInterface)
    }

    /**
     * Returns null unless both the file and the key are given; the part carries the file's own
     * name and an octet-stream media type.
     */
    fun getMultipartPart(file: File?, fileKey: String?): MultipartBody.Part? {
        return if (file != null && fileKey != null) {
            MultipartBody.Part.createFormData(
                fileKey, file.name,
                file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            )
        } else null
    }
}
