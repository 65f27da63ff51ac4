/*
 * Retrofit call that POSTs auth/refresh, expecting an ApiToken inside ApiResponse.
 */
package com.tormera.api_utils.model

import retrofit2.Call
import retrofit2.http.POST

interface BaseApiInterface {

  @POST("auth/refresh")
  fun refreshToken(): Call<ApiResponse<ApiToken>>
}
