/*
 * Declares the suspend contract for user profile operations. Most calls return the User in a
 * Resource, while the push subscription returns a GenericResult.
 */
package com.lanvora.app.repository.user

import android.graphics.Bitmap
import com.tormera.api_utils.model.Resource
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.general.User

interface IUserRepository {
    suspend fun getUser(): Resource<User>
    suspend fun updateProfilePhoto(bitmap: Bitmap?): Resource<User>
    suspend fun removeProfilePhoto(): Resource<User>
    suspend fun subscribePushNotification(): Resource<GenericResult>
    suspend fun bindBiometric(secret: String):  Resource<User>
    suspend fun unbindBiometric():  Resource<User>
}
