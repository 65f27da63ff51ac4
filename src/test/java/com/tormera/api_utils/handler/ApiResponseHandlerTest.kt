package com.tormera.api_utils.handler

import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.ApiToken
import com.tormera.api_utils.model.enums.ApiStatus
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

class ApiResponseHandlerTest {
    private val handler = ApiResponseHandler()

    @Test
    fun errorBodyGivesServerMessageWithHttpStatus() = runBlocking {
        val body = """{"message":"Wrong password","status_code":0}""".toResponseBody("application/json".toMediaType())
        val resource = handler.handleResult(call<ApiResponse<ApiToken>> { Response.error(422, body) })

        assertEquals(ApiStatus.ERROR, resource.status)
        assertEquals(422, resource.error?.statusCode)
        assertEquals("Wrong password", resource.error?.message)
    }

    @Test
    fun failedCallGivesTransportCode() = runBlocking {
        val noHost = handler.handleResult(call<ApiResponse<ApiToken>> { throw UnknownHostException("no host") })
        val other = handler.handleResult(call<ApiResponse<ApiToken>> { throw IllegalStateException("boom") })

        assertEquals(-2, noHost.error?.statusCode)
        assertEquals(-1, other.error?.statusCode)
    }
}
