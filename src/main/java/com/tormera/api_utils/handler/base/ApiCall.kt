package com.tormera.api_utils.handler.base

import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.ApiResult
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import retrofit2.Response

suspend fun <T> call(
    api: suspend () -> Response<T>
): ApiResult<T> {
    return try {
        val response = api.invoke()
        if (response.isSuccessful) {
            // A successful response with an empty body throws here and is then returned as an
            // Exception result by the outer catch.
            ApiResult.Success(response.body()!!)
        } else {
            val errorCode = response.code()
            try {
                // Parses the error body as ApiError; an empty body or one that is not valid JSON
                // falls back to the HTTP status message.
                val apiError: ApiError =
                    Gson().fromJson(response.errorBody()?.string(), ApiError::class.java)
                        ?: ApiError(errorCode, response.message())
                ApiResult.Error(response.code(), apiError)
            } catch (exception: JsonSyntaxException) {
                exception.printStackTrace()
                val error = ApiError(errorCode, response.message())
                ApiResult.Error(response.code(), error)
            }
        }
    } catch (exception: Exception) {
        // Any network or parsing failure becomes a value instead of propagating, so callers must
        // check for Exception results.
        ApiResult.Exception(exception)
    }
}
