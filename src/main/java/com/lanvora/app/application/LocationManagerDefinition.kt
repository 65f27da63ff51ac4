/*
 * Koin definition that creates a LocationManager from the Android context and exposes it only
 * through ILocationManager.
 */
package com.lanvora.app.application

import com.lanvora.app.manager.LocationManager
import com.lanvora.app.manager.base.ILocationManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val locationManagerDefinition: Scope.(ParametersHolder) -> ILocationManager = {
  LocationManager(androidContext())
}
