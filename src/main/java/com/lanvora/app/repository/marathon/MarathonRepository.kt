/*
 * Turns marathon API calls into Resource results for callers. Most methods wrap a service call in
 * call and pass the ApiResult to the shared apiHandler to produce the Resource. getHistory instead
 * fetches the user through userRepository, stores it in userManager and reads the records from it.
 * getCertificate skips apiHandler and decodes the response body into a Bitmap itself.
 * resetMarathon reads the email of whatever user userManager holds, which getHistory may have just
 * replaced.
 */
package com.lanvora.app.repository.marathon

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.ApiResult
import com.tormera.api_utils.model.Resource
import com.tormera.api_utils.model.enums.ApiStatus
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.marathon.MarathonApplyParams
import com.lanvora.app.model.marathon.MarathonAttemptResult
import com.lanvora.app.model.marathon.MarathonRecord
import com.lanvora.app.model.marathon.MarathonSummary
import com.lanvora.app.repository.user.IUserRepository
import java.io.BufferedInputStream

class MarathonRepository
constructor(
        private val userManager: IUserManager,
        private val apiClient: IApiClient<ApiInterface>,
        private val apiHandler: IApiResponseHandler,
        private val userRepository: IUserRepository,
) : IMarathonRepository {
    // Marathon records come from the freshly fetched user profile, which is cached as a side effect
    override suspend fun getHistory(): Resource<List<MarathonRecord>> {
        val result = userRepository.getUser()
        // The when has no else branch, so as an expression it must cover every ApiStatus value
        // with these two cases.
        return when (result.status) {
            ApiStatus.ERROR ->
                    Resource(
                            status = result.status,
                            error = result.error
                    )
            ApiStatus.SUCCESS -> {
                // A SUCCESS result with null data leaves the cached user as it was.
                result.data?.let { userManager.user = it }
                Resource(
                        status = ApiStatus.SUCCESS,
                        data = result.data?.marathon?.records ?: listOf()
                )
            }
        }
    }

    override suspend fun getSummary(recordId: Int): Resource<MarathonSummary> =
            apiHandler.handleResult(call { apiClient.service.getMarathonSummary(recordId) })

    override suspend fun submit(recordId: Int): Resource<MarathonSummary> =
            apiHandler.handleResult(call { apiClient.service.submitMarathon(recordId = recordId) })

    override suspend fun getCertificate(): Resource<Bitmap> {
        // Any result other than ApiResult.Success becomes the same ERROR with statusCode -1, so
        // the cause of the failure is not passed on.
        return when (val result = call { apiClient.service.getCertificate() }) {
            is ApiResult.Success ->
                    Resource(
                            status = ApiStatus.SUCCESS,
                            data =
                                    BitmapFactory.decodeStream(
                                            BufferedInputStream(result.data.byteStream())
                                    )
                    )
            else ->
                Resource(
                        status = ApiStatus.ERROR,
                        error = ApiError(statusCode = -1, message = "something when wrong")
                )
        }
    }

    // The record id goes to the service as its own argument and also inside params.
    override suspend fun apply(params: MarathonApplyParams): Resource<MarathonAttemptResult> =
            apiHandler.handleResult(call { apiClient.service.applyMarathon(params.recordId, params) })

    override suspend fun attempt(marathonId: Int): Resource<MarathonAttemptResult> =
            apiHandler.handleResult(call { apiClient.service.attemptMarathon(marathonId) })

    // Same argument shape as apply, but it calls the service's debug apply endpoint.
    override suspend fun forceApply(
            params: MarathonApplyParams
    ): Resource<MarathonAttemptResult> =
            apiHandler.handleResult(
                    call { apiClient.service.debugForceApplyMarathon(params.recordId, params) }
            )

    // Identifies the user by the email currently held in userManager.
    override suspend fun resetMarathon(): Resource<GenericResult> =
            apiHandler.handleResult(
                    call { apiClient.service.debugResetMarathon(userManager.user.email ?: "") }
            )
}
