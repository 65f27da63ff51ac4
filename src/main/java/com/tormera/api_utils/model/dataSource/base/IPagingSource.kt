/*
 * Contract for a paged list source that fetches one page as a Retrofit response and exposes the
 * pages as a PagingData flow.
 */
package com.tormera.api_utils.model.dataSource.base

import android.os.Parcelable
import androidx.paging.PagingData
import com.tormera.api_utils.model.pagination.ApiPaginationResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

interface IPagingSource<T : Parcelable> {

    var isEmpty: Boolean

    /**
     * The base implementation mirrors every assignment into queryMap under the page key.
     */
    var page: Int

    val queryMap: MutableMap<String, Any>

    fun isEmptyResponse(response: ApiPaginationResponse<T>): Boolean

    suspend fun fetchPage(): Response<ApiPaginationResponse<T>>

    suspend fun build(scope: CoroutineScope): Flow<PagingData<T>>
}
