/*
 * Exposes user-account operations as suspend functions, most of which wrap one request on the API
 * client's service in `call { }` and hand the outcome to the response handler to get a `Resource`.
 * Push subscription sends nothing. The photo upload first turns the bitmap into a part named
 * "photo" with the file manager, inside the same `call` block as the request.
 */
package com.lanvora.app.repository.user

import android.graphics.Bitmap
import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.Resource
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.manager.IFileManager
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.extension.requestBodyPart
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.general.User

/**
 * The file manager is used here only to build the profile-photo part.
 */
class UserRepository(
    private val apiClient: IApiClient<ApiInterface>,
    private val apiHandler: IApiResponseHandler,
    private val fileManager: IFileManager<Bitmap, ByteArray>,
) : IUserRepository {

    override suspend fun bindBiometric(secret: String): Resource<User> = apiHandler.handleResult(
        call {
            apiClient.service.bindBiometric(secret)
        }
    )

    override suspend fun getUser(): Resource<User> = apiHandler.handleResult(
        call {
            apiClient.service.getUser()
        }
    )

    override suspend fun removeProfilePhoto(): Resource<User> = apiHandler.handleResult(
        call {
            apiClient.service.removeProfilePhoto()
        }
    )

    // No request is sent; the subscription always reports success.
    override suspend fun subscribePushNotification(): Resource<GenericResult> =
        Resource(ApiStatus.SUCCESS)

    override suspend fun unbindBiometric(): Resource<User> = apiHandler.handleResult(
        call {
            apiClient.service.unbindBiometric()
        }
    )

    override suspend fun updateProfilePhoto(bitmap: Bitmap?): Resource<User> = apiHandler.handleResult(
        call {
            // A null bitmap gives a null part, which is passed to the service as is.
            val body = bitmap?.requestBodyPart("photo", fileManager)

            apiClient.service.updateProfilePhoto(body)
        }
    )
}
