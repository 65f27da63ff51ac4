/*
 * Koin definition that builds a BitmapFileManager from the Android context and exposes it as an
 * IFileManager<Bitmap, Uri?>.
 */
package com.lanvora.app.application

import android.graphics.Bitmap
import android.net.Uri
import com.tormera.app_utils.manager.IFileManager
import com.lanvora.app.manager.BitmapFileManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val bitmapFileManagerDefinition: Scope.(ParametersHolder) -> IFileManager<Bitmap, Uri?> = {
  BitmapFileManager(androidContext())
}
