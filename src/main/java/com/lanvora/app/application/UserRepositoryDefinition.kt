/*
 * Koin factory for the user repository: it builds UserRepository from the scope's API client,
 * response handler and the file manager registered under the FileBytes qualifier.
 */
package com.lanvora.app.application

import android.graphics.Bitmap
import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.app_utils.manager.IFileManager
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.repository.user.IUserRepository
import com.lanvora.app.repository.user.UserRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object UserRepositoryDefinition {

    operator fun Scope.invoke(params: ParametersHolder): IUserRepository {
        return UserRepository(
            apiClient = get<IApiClient<ApiInterface>>(),
            apiHandler = get<IApiResponseHandler>(),
            fileManager = get<IFileManager<Bitmap, ByteArray>>(named(MainApplication.FileBytes)),
        )
    }

}
