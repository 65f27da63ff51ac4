package com.tormera.api_utils.model

import android.app.Application
import android.os.Parcel
import com.tormera.api_utils.model.pagination.ApiPaginationResponse
import com.tormera.api_utils.model.pagination.Meta
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiPaginationResponseTest {
    @Test
    fun parcelledResponseReadsBackWithAndWithoutItemsAndMeta() {
        val items = listOf(Meta(currentPage = 4), Meta(lastPage = 9))
        for (response in listOf(ApiPaginationResponse(items, Meta(1, 3, 30, true)), ApiPaginationResponse(items),
                ApiPaginationResponse(meta = Meta(2)), ApiPaginationResponse<Meta>())) {
            val parcel = Parcel.obtain()
            response.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            assertEquals(response, ApiPaginationResponse.CREATOR.createFromParcel(parcel))
            parcel.recycle()
        }
    }
}
