/*
 * Abstract response handler that converts ApiResult into Resource and also reports common failures
 * to a subclass through abstract callbacks. A timeout or an unresolved host calls onRequestTimeout
 * or onInternetDisconnected. An HTTP error code that ApiResponseType.fromCode maps to a token,
 * maintenance or server-error type calls the matching hook. Whenever a callback fires, the caller
 * still gets a Resource, but only the generic -1 "unknown" error, so the callbacks are the only
 * place those cases are told apart. Subclasses implement the eight hooks.
 */
package com.tormera.api_utils.handler.base

import android.os.Parcelable
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.ApiResult
import com.tormera.api_utils.model.Resource
import com.tormera.api_utils.model.enums.ApiResponseType
import com.tormera.api_utils.model.pagination.ApiPaginationResponse
import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseApiResponseHandler : IApiResponseHandler {

    override fun <T : Parcelable> handleListResult(result: ApiResult<ApiPaginationResponse<T>>): Resource<List<T>> {
        when (result) {
            is ApiResult.Success -> {
                return Resource.success(result.data.data)
            }
            is ApiResult.Exception -> {
                // Only these two exception types trigger a callback; any other exception, like the
                // cases handled here, falls through to the generic error at the end.
                when (result.exception) {
                    is SocketTimeoutException -> {
                        onRequestTimeout()
                    }
                    is UnknownHostException -> {
                        // A host that can't be resolved (no network) is reported to the subclass
                        // as a lost connection.
                        onInternetDisconnected()
                    }
                }
            }
            is ApiResult.Error -> {
                result.code.let { code ->
                    val responseType = ApiResponseType.fromCode(code)
                    // Only error codes not claimed by handleGenericError return the server's own
                    // error body; claimed ones skip to the generic error below.
                    if (!handleGenericError(responseType)) {
                        return try {
                            Resource.error(result.error)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            Resource.error(
                                ApiError(
                                    statusCode = code,
                                    message = e.message.toString()
                                )
                            )
                        }
                    }
                }
            }
            else -> {
                // Do nothing
            }
        }
        // Reached after any exception, any error handled by a callback, and any other ApiResult
        // subtype.
        return Resource.error(ApiError(statusCode = -1, message = "unknown"))
    }

    override fun <T : Parcelable> handleResult(result: ApiResult<ApiResponse<T>>): Resource<T> {
        when (result) {
            is ApiResult.Success -> {
                return Resource.success(result.data.data)
            }
            is ApiResult.Exception -> {
                when (result.exception) {
                    is SocketTimeoutException -> {
                        onRequestTimeout()
                    }
                    is UnknownHostException -> {
                        onInternetDisconnected()
                    }
                }
            }
            is ApiResult.Error -> {
                result.code.let { code ->
                    val responseType = ApiResponseType.fromCode(code)
                    // Same split as in handleListResult: e.g. a code that fromCode maps to
                    // TOKEN_INVALID runs onInvalidTokenReceived, and the caller receives
                    // ApiError(-1, "unknown") instead of the body.
                    if (!handleGenericError(responseType)) {
                        return try {
                            Resource.error(result.error)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            Resource.error(
                                ApiError(
                                    statusCode = code,
                                    message = e.message.toString()
                                )
                            )
                        }
                    }
                }
            }
            else -> {
                // Do nothing
            }
        }
        return Resource.error(ApiError(statusCode = -1, message = "unknown"))
    }

    /**
     * Returns true after invoking the hook for one of the six recognised types, and false for
     * every other type so the caller passes the original error through.
     */
    private fun handleGenericError(responseType: ApiResponseType): Boolean {
        when (responseType) {
            ApiResponseType.TOKEN_MISSING -> {
                onTokenMissing()
            }
            ApiResponseType.TOKEN_BLACKLIST -> {
                onTokenBlacklisted()
            }
            ApiResponseType.TOKEN_INVALID -> {
                onInvalidTokenReceived()
            }
            ApiResponseType.MULTIPLE_DEVICE_LOGIN -> {
                onMultipleDeviceLoggedIn()
            }
            ApiResponseType.SERVER_MAINTENANCE -> {
                onServerInMaintenance()
            }
            ApiResponseType.SERVER_ERROR -> {
                onServerError()
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Hooks the subclass implements; they run synchronously inside handleResult or
     * handleListResult and return nothing, so they can react but cannot change the returned
     * Resource.
     */
    abstract fun onTokenMissing()
    abstract fun onTokenBlacklisted()
    abstract fun onInvalidTokenReceived()
    abstract fun onMultipleDeviceLoggedIn()
    abstract fun onServerInMaintenance()
    abstract fun onServerError()
    abstract fun onRequestTimeout()
    abstract fun onInternetDisconnected()
}
