/*
 * Feeds canned Retrofit results through call { } to ApiResponseHandler and BaseApiResponseHandler
 * and checks the resource each builds. An error body should yield the ERROR status, the HTTP code
 * and the server's message. The HTTP code should be kept when the body is empty, and calls that
 * throw should get negative codes. The last test counts onInternetDisconnected calls to show that
 * only a host lookup failure reaches it, through both handleResult and handleListResult.
 */
package com.tormera.api_utils.handler

import com.tormera.api_utils.handler.base.BaseApiResponseHandler
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.ApiToken
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.api_utils.model.pagination.ApiPaginationResponse
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ApiResponseHandlerTest {
    private val handler = ApiResponseHandler()

    @Test
    fun errorBodyGivesServerMessageWithHttpStatus() = runBlocking {
        // The JSON body carries status_code 0, but statusCode is expected to be the HTTP 422.
        val body = """{"message":"Wrong password","status_code":0}""".toResponseBody("application/json".toMediaType())
        val resource = handler.handleResult(call<ApiResponse<ApiToken>> { Response.error(422, body) })

        assertEquals(ApiStatus.ERROR, resource.status)
        assertEquals(422, resource.error?.statusCode)
        assertEquals("Wrong password", resource.error?.message)
    }

    @Test
    fun emptyErrorBodyKeepsTheHttpStatus() = runBlocking {
        // There is no JSON to read in an empty body, yet 404 is still expected in statusCode.
        val resource = handler.handleResult(call<ApiResponse<ApiToken>> { Response.error(404, "".toResponseBody()) })
        assertEquals(404, resource.error?.statusCode)
    }

    @Test
    fun failedCallGivesTransportCode() = runBlocking {
        val noHost = handler.handleResult(call<ApiResponse<ApiToken>> { throw UnknownHostException("no host") })
        val other = handler.handleResult(call<ApiResponse<ApiToken>> { throw IllegalStateException("boom") })

        // -2 is expected for UnknownHostException and -1 for any other exception.
        assertEquals(-2, noHost.error?.statusCode)
        assertEquals(-1, other.error?.statusCode)
    }

    @Test
    fun baseHandlerReportsOnlyAFailedConnectionAsDisconnected() = runBlocking {
        var disconnected = 0
        // Every hook is overridden to do nothing except count disconnects, so other failure routes
        // leave the count unchanged.
        val base = object : BaseApiResponseHandler() {
            override fun onTokenMissing() {}
            override fun onTokenBlacklisted() {}
            override fun onInvalidTokenReceived() {}
            override fun onMultipleDeviceLoggedIn() {}
            override fun onServerInMaintenance() {}
            override fun onServerError() {}
            override fun onRequestTimeout() {}
            override fun onInternetDisconnected() { disconnected++ }
        }
        // An HttpException is thrown here, not returned. It is expected not to count as a lost
        // connection, so the count stays 0.
        base.handleResult(call<ApiResponse<ApiToken>> { throw HttpException(Response.error<Any>(404, "".toResponseBody())) })
        assertEquals(0, disconnected)
        base.handleResult(call<ApiResponse<ApiToken>> { throw UnknownHostException("offline") })
        base.handleListResult(call<ApiPaginationResponse<ApiToken>> { throw UnknownHostException("offline") })
        // One disconnect per UnknownHostException, counted once through each handle method.
        assertEquals(2, disconnected)
    }
}
