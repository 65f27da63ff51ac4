/*
 * Runs each authentication request by passing the matching endpoint call on the API client's
 * service into call, then giving that to the response handler's handleResult, which returns a
 * Resource. The class keeps no state beyond its two injected collaborators, so no call order is
 * required.
 */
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
 * Both collaborators come from the caller; apiClient.service is read inside each call block
 * instead of being stored.
 */
class AuthRepository(private val apiClient: IApiClient<ApiInterface>, private val apiHandler: IApiResponseHandler) :
    IAuthRepository {

    /**
     * Trades a biometric secret for a TokenResult, passing the secret on unchanged.
     */
    override suspend fun biometricLogin(secret: String): Resource<TokenResult> {
        return apiHandler.handleResult(call {
            apiClient.service.biometricLogin(secret)
        })
    }

    /**
     * Maps to the service's updatePassword endpoint, sending the old password before the new one.
     */
    override suspend fun changePassword(
        oldPassword: String,
        newPassword: String
    ): Resource<GenericResult> {
        return apiHandler.handleResult(call {
            apiClient.service.updatePassword(oldPassword, newPassword)
        })
    }

    override suspend fun checkActivationCode(email: String, code: String): Resource<GenericResult> {
        return apiHandler.handleResult(call {
            apiClient.service.checkActivationCode(email, code)
        })
    }

    override suspend fun checkOtp(email: String, code: String): Resource<GenericResult> {
        return apiHandler.handleResult(call {
            apiClient.service.checkOtp(email, code)
        })
    }

    override suspend fun login(email: String, password: String): Resource<TokenResult> {
        return apiHandler.handleResult(call {
            apiClient.service.login(email, password)
        })
    }

    override suspend fun logout(): Resource<GenericResult> {
        return apiHandler.handleResult(call {
            apiClient.service.logout()
        })
    }

    /**
     * Delegates to the service's debugResetActivation endpoint and returns its DebugData.
     */
    override suspend fun resetActivation(email: String): Resource<DebugData> {
        return apiHandler.handleResult(call {
            apiClient.service.debugResetActivation(email)
        })
    }

    override suspend fun resetPassword(
        email: String,
        code: String,
        password: String
    ): Resource<TokenResult> {
        return apiHandler.handleResult(call {
            apiClient.service.resetPassword(email, code, password)
        })
    }

    /**
     * Delegates to debugSendOtp and returns an OtpResult rather than a GenericResult.
     */
    override suspend fun sendOtp(email: String): Resource<OtpResult> {
        return apiHandler.handleResult(call {
            apiClient.service.debugSendOtp(email)
        })
    }

    /**
     * Takes the same arguments as resetPassword but calls the setPasswordByCode endpoint; both
     * return a TokenResult.
     */
    override suspend fun setPasswordByCode(
        email: String,
        code: String,
        password: String
    ): Resource<TokenResult> {
        return apiHandler.handleResult(call {
            apiClient.service.setPasswordByCode(email, code, password)
        })
    }
}
