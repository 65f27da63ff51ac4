package com.lanvora.app.repository.auth

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.Resource
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.api.TokenResult
import com.lanvora.app.model.auth.DebugData
import com.lanvora.app.model.auth.OtpResult

/**
 * Repository for auth calls: each method wraps one ApiInterface request in call { } and hands it
 * to apiHandler, so results come back as Resource rather than thrown exceptions, assuming call and
 * handleResult catch failures.
 */
class AuthRepository(apiClient: IApiClient<ApiInterface>, private val apiHandler: IApiResponseHandler) :
    IAuthRepository {

    /**
     * Kept as a property so every call reads apiClient.service at call time instead of capturing a
     * service instance once.
     */
    private val apiClient: IApiClient<ApiInterface> = apiClient

    override suspend fun biometricLogin(token: String): Resource<TokenResult> {
        return apiHandler.handleResult(call {
            apiClient.service.biometricLogin(token)
        })
    }

    override suspend fun changePassword(
        oldPassword: String,
        newPassword: String
    ): Resource<GenericResult> {
        return apiHandler.handleResult(call {
            apiClient.service.updatePassword(oldPassword, newPassword)
        })
    }

    override suspend fun checkActivationCode(token: String, code: String): Resource<GenericResult> {
        return apiHandler.handleResult(call {
            apiClient.service.checkActivationCode(token, code)
        })
    }

    override suspend fun checkOtp(token: String, otp: String): Resource<GenericResult> {
        return apiHandler.handleResult(call {
            apiClient.service.checkOtp(token, otp)
        })
    }

    override suspend fun login(emailOrPhone: String, password: String): Resource<TokenResult> {
        return apiHandler.handleResult(call {
            apiClient.service.login(emailOrPhone, password)
        })
    }

    override suspend fun logout(): Resource<GenericResult> {
        return apiHandler.handleResult(call {
            apiClient.service.logout()
        })
    }

    /**
     * This goes through the service's debug endpoint, not a normal activation reset, and returns
     * DebugData instead of GenericResult.
     */
    override suspend fun resetActivation(emailOrPhone: String): Resource<DebugData> {
        return apiHandler.handleResult(call {
            apiClient.service.debugResetActivation(emailOrPhone)
        })
    }

    /**
     * Argument order must match ApiInterface.resetPassword; all three are Strings, so a swapped
     * username and email would still compile.
     */
    override suspend fun resetPassword(
        username: String,
        email: String,
        password: String
    ): Resource<TokenResult> {
        return apiHandler.handleResult(call {
            apiClient.service.resetPassword(username, email, password)
        })
    }

    override suspend fun sendOtp(token: String): Resource<OtpResult> {
        return apiHandler.handleResult(call {
            apiClient.service.debugSendOtp(token)
        })
    }

    /**
     * Same positional-String risk as resetPassword: code, email, password are passed in this exact
     * order.
     */
    override suspend fun setPasswordByCode(
        code: String,
        email: String,
        password: String
    ): Resource<TokenResult> {
        return apiHandler.handleResult(call {
            apiClient.service.setPasswordByCode(code, email, password)
        })
    }
}
