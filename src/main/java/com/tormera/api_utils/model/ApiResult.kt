/*
 * Outcome of an API call: data on success, a code with an ApiError, or an exception.
 */
package com.tormera.api_utils.model

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Error(val code: Int, val error: ApiError) : ApiResult<Nothing>()

    data class Exception(val exception: java.lang.Exception) : ApiResult<Nothing>()
}
