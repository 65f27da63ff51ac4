/*
 * Location tracking contract: start and stop, permission checks, and updates delivered to a
 * registered callback.
 */
package com.lanvora.app.manager.base

interface ILocationManager {
    var isTracking: Boolean

    fun isLocationPermissionGranted(): Boolean

    fun isGoogleServiceEnabled(): Boolean

    fun start()

    fun stop()

    suspend fun checkPreciseLocation(): Exception?

    fun registerLocationCallback(callback: NewLocationCallback)
}
