/*
 * Koin definition that creates a TextFileManager from the Android context, typed as an
 * IFileManager<String?, File?>.
 */
package com.lanvora.app.application

import com.tormera.app_utils.manager.IFileManager
import com.lanvora.app.manager.TextFileManager
import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val textFileManagerDefinition: Scope.(ParametersHolder) -> IFileManager<String?, File?> = {
  TextFileManager(androidContext())
}
