/*
 * Converts an ApiResult from a network call into a Resource: success carries the unwrapped payload
 * and every other case becomes an ApiError. Both methods follow the same match. Transport
 * exceptions get negative codes, and HTTP errors keep the parsed error body stamped with the HTTP
 * status. Any other subtype becomes a generic -1 error.
 */
package com.tormera.api_utils.handler

import android.os.Parcelable
import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.ApiResult
import com.tormera.api_utils.model.Resource
import com.tormera.api_utils.model.pagination.ApiPaginationResponse
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ApiResponseHandler : IApiResponseHandler {
    override fun <T : Parcelable> handleResult(result: ApiResult<ApiResponse<T>>): Resource<T> {
        return when (result) {
            is ApiResult.Success -> {
                Resource.success(result.data.data)
            }
            is ApiResult.Exception -> {
                // Negative codes keep transport failures apart from HTTP statuses: an
                // UnknownHostException becomes ApiError(-2, its message), a TimeoutException -3,
                // anything else -1.
                val errorCode = when (result.exception) {
                    is UnknownHostException -> -2
                    is TimeoutException -> -3
                    else -> -1
                }
                Resource.error(ApiError(errorCode, result.exception.message))
            }
            is ApiResult.Error -> {
                result.code.let { code ->
                    try {
                        // The parsed error object is changed in place so its statusCode matches
                        // the HTTP code, e.g. a 422 response yields an ApiError with statusCode
                        // 422.
                        Resource.error(result.error.apply {
                            statusCode = code
                            message = result.error.message
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If building the error throws, a fresh ApiError with the HTTP code and
                        // the exception text is returned instead.
                        Resource.error(ApiError(statusCode = code, message = e.message.toString()))
                    }
                }
            }
            else -> {
                Resource.error(ApiError(statusCode = -1, message = "something went wrong"))
            }
        }
    }

    override fun <T : Parcelable> handleListResult(result: ApiResult<ApiPaginationResponse<T>>): Resource<List<T>> {
        return when (result) {
            is ApiResult.Success -> {
                Resource.success(result.data.data)
            }
            is ApiResult.Exception -> {
                // Unlike handleResult, the list variant has no -3 case, so a TimeoutException maps
                // to -1 here.
                val errorCode = when (result.exception) {
                    is UnknownHostException -> -2
                    else -> -1
                }
                Resource.error(ApiError(errorCode, result.exception.message))
            }
            is ApiResult.Error -> {
                result.code.let { code ->
                    try {
                        Resource.error(result.error.apply {
                            statusCode = code
                            message = result.error.message
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Resource.error(ApiError(statusCode = code, message = e.message.toString()))
                    }
                }
            }
            else -> {
                Resource.error(ApiError(statusCode = -1, message = "something went wrong"))
            }
        }
    }
}
