package com.tormera.api_utils.model.dataSource

import android.os.Parcelable
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.ApiResult
import com.tormera.api_utils.model.dataSource.base.IPagingSource
import com.tormera.api_utils.model.pagination.ApiPaginationResponse
import com.tormera.api_utils.model.pagination.Meta
import com.tormera.app_utils.extension.isFalse
import kotlinx.coroutines.CoroutineScope

abstract class BasePagingSource<T : Parcelable> : PagingSource<Int, T>(),
    IPagingSource<T> {

    companion object {
        const val KEY_PAGE = "page"
    }

    override var isEmpty = false

    override val queryMap = mutableMapOf<String, Any>()

    /**
     * The setter mirrors every page change into queryMap so the next request carries the page.
     */
    override var page: Int = 1
        set(value) {
            field = value
            queryMap[KEY_PAGE] = value
        }

    // Advances meta to the next page and returns it, or null when there is none.
    private fun getNextPage(meta: Meta?): Int? {
        // The next page is taken from the response meta, never from params.key. Meta's currentPage
        // is advanced in place and copied into page; a load with a key fetches that page instead.
        return meta?.let {
            if (it.hasNextPage) {
                it.currentPage++
                page = it.currentPage
                it.currentPage
            } else null
        }
    }

    /**
     * Empty only when page 1 came back with no items and no further page. An empty later page does
     * not count.
     */
    override fun isEmptyResponse(response: ApiPaginationResponse<T>) =
        response.data.isEmpty()
                && response.meta?.hasNextPage.isFalse()
                && response.meta?.currentPage == 1

    override fun getRefreshKey(state: PagingState<Int, T>): Int? = state.anchorPosition?.let {
        state.closestPageToPosition(it)?.prevKey?.plus(1) ?: state.closestPageToPosition(it)?.nextKey?.minus(1)
    }

    /**
     * The factory returns this same instance on every invalidation rather than a new source.
     */
    override suspend fun build(scope: CoroutineScope) = Pager(
        PagingConfig(
            pageSize = 10,
            initialLoadSize = 10,
            enablePlaceholders = false
        )
    ) { this }.flow.cachedIn(scope)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        return try {
            params.key?.let { page = it }
            (call { fetchPage() } as? ApiResult.Success)?.let { apiResult ->

                isEmpty = isEmptyResponse(apiResult.data)

                val nextPageNumber = getNextPage(
                    meta = apiResult.data.meta
                )

                // With meta at page 3 and more to come, next becomes 4, so prevKey is 2, and null
                // below page 2.
                val prevPageNumber =
                    if (nextPageNumber != null && nextPageNumber.minus(2) > 0) nextPageNumber.minus(2)
                    else null

                // With meta at page 3, nextKey is 4. It is null when the page had no items or meta
                // reports no next page, which ends loading.
                val nextKey =
                    if (nextPageNumber != null && apiResult.data.data.isNotEmpty()) nextPageNumber
                    else null

                LoadResult.Page(
                    data = apiResult.data.data,
                    prevKey = prevPageNumber,
                    nextKey = nextKey
                )
            } ?: run {
                // Any non-success result is treated as empty and surfaced as a load error.
                isEmpty = true
                LoadResult.Error(throwable = Exception("paging error"))
            }
        } catch (e: Exception) {
            LoadResult.Error(throwable = e)
        }
    }
}
