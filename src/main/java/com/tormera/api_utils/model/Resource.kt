package com.tormera.api_utils.model

import com.tormera.api_utils.model.enums.ApiStatus

/**
 * A generic class that contains data and status about loading this data.
 */
data class Resource<T> constructor (
    val status: ApiStatus,
    val data: T? = null,
    val error: ApiError? = null
) {

  companion object {

    /**
     * Success with null data is allowed, e.g. for calls that return no body.
     */
    fun <T> success(data: T? = null): Resource<T> {
      return Resource(ApiStatus.SUCCESS, data, null)
    }

    /**
     * Data is always null here, and the error itself may also be null.
     */
    fun <T> error(error: ApiError?): Resource<T> {
      return Resource(ApiStatus.ERROR, error = error)
    }
  }
}
