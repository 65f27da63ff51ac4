/*
 * Contract for a photo service that is also an activity callback manager: permission checks and
 * camera or gallery Bitmaps are each delivered as Observables, with needCrop and forProfile as
 * mutable options.
 */
package com.tormera.app_utils.service.base

import android.graphics.Bitmap
import com.tormera.app_utils.handler.base.IPermissionHandler
import com.tormera.app_utils.manager.IActivityCallbackManager
import io.reactivex.rxjava3.core.Observable

interface IPhotoService: IActivityCallbackManager {

    val callbackManager: IActivityCallbackManager
    val permissionHandler: IPermissionHandler
    var needCrop: Boolean
    var forProfile: Boolean

    fun isCameraPermissionGranted(): Observable<Boolean>
    fun isStoragePermissionGranted(): Observable<Boolean>
    fun openCamera(): Observable<Bitmap>
    fun openGallery(): Observable<Bitmap>
}
