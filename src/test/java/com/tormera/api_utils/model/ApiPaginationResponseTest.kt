/*
 * Checks that ApiPaginationResponse survives a parcel round trip, and that BasePagingSource
 * fetches the page its load key names.
 */
package com.tormera.api_utils.model

import android.app.Application
import android.os.Parcel
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import com.tormera.api_utils.model.dataSource.BasePagingSource
import com.tormera.api_utils.model.pagination.ApiPaginationResponse
import com.tormera.api_utils.model.pagination.Meta
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiPaginationResponseTest {
    @Test
    fun parcelledResponseReadsBackWithAndWithoutItemsAndMeta() {
        val items = listOf(Meta(currentPage = 4), Meta(lastPage = 9))
        // Four shapes: items and meta, items only, meta only, and neither. This way each nullable
        // part is both written and read back.
        for (response in listOf(ApiPaginationResponse(items, Meta(1, 3, 30, true)), ApiPaginationResponse(items),
                ApiPaginationResponse(meta = Meta(2)), ApiPaginationResponse<Meta>())) {
            val parcel = Parcel.obtain()
            response.writeToParcel(parcel, 0)
            // Rewind to the start before reading, because createFromParcel reads from the current
            // position.
            parcel.setDataPosition(0)
            // assertEquals relies on equals, so the two responses must compare by content.
            assertEquals(response, ApiPaginationResponse.CREATOR.createFromParcel(parcel))
            parcel.recycle()
        }
    }

    @Test
    fun pagingSourceLoadsThePageItsKeyNames() = runBlocking {
        val source = object : BasePagingSource<Meta>() {
            // Reads the page from queryMap under KEY_PAGE, or 1 when absent, and answers with one
            // item carrying that page. The meta marks more pages while page < 5.
            override suspend fun fetchPage() = (queryMap[KEY_PAGE] as? Int ?: 1).let { page ->
                Response.success(ApiPaginationResponse(listOf(Meta(currentPage = page)), Meta(page, 5, 5, page < 5)))
            }
        }
        // Refresh with a null key is expected to load page 1, whose nextKey should then be 2.
        val first = source.load(LoadParams.Refresh(null, 10, false)) as LoadResult.Page
        val next = source.load(LoadParams.Append(first.nextKey!!, 10, false)) as LoadResult.Page
        // Prepend with key 1 loads page 1 again, giving [1, 2, 1] in all.
        val back = source.load(LoadParams.Prepend(1, 10, false)) as LoadResult.Page
        assertEquals(listOf(1, 2, 1), listOf(first, next, back).map { it.data[0].currentPage })
    }
}
