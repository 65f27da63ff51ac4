/*
 * Contract for turning an ApiResult into a Resource, with one method for single-object responses
 * and one for paginated responses, whose items come back as a list.
 */
package com.tormera.api_utils.handler

import android.os.Parcelable
import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.ApiResult
import com.tormera.api_utils.model.Resource
import com.tormera.api_utils.model.pagination.ApiPaginationResponse

interface IApiResponseHandler {

    fun <T : Parcelable> handleListResult(result: ApiResult<ApiPaginationResponse<T>>): Resource<List<T>>
    fun <T : Parcelable> handleResult(result: ApiResult<ApiResponse<T>>): Resource<T>
}
