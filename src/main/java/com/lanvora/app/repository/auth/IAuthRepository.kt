/*
 * Declares the suspending authentication operations, each wrapping its payload in a Resource.
 * login, setPasswordByCode, resetPassword and biometricLogin yield a TokenResult. checkOtp,
 * logout, changePassword and checkActivationCode yield a GenericResult, while sendOtp and
 * resetActivation have their own result types.
 */
package com.lanvora.app.repository.auth

import com.tormera.api_utils.model.Resource
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.api.TokenResult
import com.lanvora.app.model.auth.DebugData
import com.lanvora.app.model.auth.OtpResult

/**
 * `IAuthRepository.kt`: estas literalmente presentando el modulo de repositorio.
 */
interface IAuthRepository {
    suspend fun login(email: String, password: String): Resource<TokenResult>
    /**
     * Takes the same email, code and password arguments as resetPassword and returns the same
     * result type, so the two differ only by name here.
     */
    suspend fun setPasswordByCode(email: String, code: String, password: String): Resource<TokenResult>
    suspend fun resetPassword(email: String, code: String, password: String): Resource<TokenResult>
    suspend fun checkOtp(email: String, code: String): Resource<GenericResult>
    suspend fun sendOtp(email: String): Resource<OtpResult>
    suspend fun logout(): Resource<GenericResult>
    suspend fun biometricLogin(secret: String): Resource<TokenResult>
    suspend fun changePassword(oldPassword: String, newPassword: String): Resource<GenericResult>
    /**
     * Unlike the other email-based calls, this one returns DebugData.
     */
    suspend fun resetActivation(email: String): Resource<DebugData>
    suspend fun checkActivationCode(email: String, code: String): Resource<GenericResult>
}
