/*
 * Koin definition that creates a BitmapManager from the Android context, typed as an
 * IFileManager<Bitmap, ByteArray>.
 */
package com.lanvora.app.application

import android.graphics.Bitmap
import com.tormera.app_utils.manager.IFileManager
import com.lanvora.app.manager.BitmapManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val bitmapManagerDefinition: Scope.(ParametersHolder) -> IFileManager<Bitmap, ByteArray> = {
  BitmapManager(androidContext())
}
