/*
 * Checks BaseAuthenticator through a subclass whose getToken runs a lambda it is given. Codes
 * other than 401 should make it give up and return null. A refresh that throws must not block the
 * next refresh.
 */
package com.tormera.api_utils.authenticator

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.authenticator.base.BaseAuthenticator
import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.ApiToken
import java.io.IOException
import kotlin.concurrent.thread
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertNull
import org.junit.Test

class BaseAuthenticatorTest {
    private class Refresh(val token: () -> retrofit2.Response<ApiResponse<ApiToken>>) : BaseAuthenticator<Any>() {
        override lateinit var apiClient: IApiClient<Any>
        override fun getToken() = token()
    }

    private fun response(code: Int) = Response.Builder().request(Request.Builder().url("http://localhost/").build())
        .protocol(Protocol.HTTP_1_1).code(code).message("").build()

    @Test
    fun otherThanAuthenticationFailedGivesUp() {
        // error() would throw if a refresh ran, so 403 is expected to return null without calling
        // getToken.
        assertNull(Refresh { error("no refresh") }.authenticate(null, response(403)))
    }

    @Test(timeout = 10_000)
    fun refreshThatThrowsLeavesTheNextRefreshFree() {
        var offline = true
        val auth = Refresh { if (offline) throw IOException("offline") else retrofit2.Response.error(497, "".toResponseBody()) }
        // The first refresh throws IOException on another thread, runCatching swallows it, and
        // join waits for that thread to end.
        thread { runCatching { auth.authenticate(null, response(401)) } }.join()
        offline = false
        // The 10 s timeout fails the test if this second refresh is left waiting. The 497 answer
        // then makes it give up with null.
        assertNull(auth.authenticate(null, response(401)))
    }
}
