/*
 * Wraps the fused location provider. A caller registers a NewLocationCallback, then start
 * subscribes to high-accuracy updates and forwards each non-null last location, and stop
 * unsubscribes. isTracking is the shared flag that tells stop whether there is a request to
 * remove. Both methods first check Play services and return with isTracking false when it is
 * unavailable.
 */
package com.lanvora.app.manager

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.lanvora.app.manager.base.ILocationManager
import com.lanvora.app.manager.base.NewLocationCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LocationManager(
    val context: Context
) : ILocationManager {
    private val fusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    private lateinit var locationCallback: LocationCallback
    /**
     * A single request is shared by start and checkPreciseLocation, so the settings check tests
     * exactly what tracking will ask for: high-accuracy fixes every 1000 ms.
     */
    private val locationRequest = LocationRequest.create().apply {
        interval = 1000
        fastestInterval = 1000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }
    /**
     * This must be set through registerLocationCallback before start; otherwise the first location
     * result fails on the uninitialized lateinit.
     */
    private lateinit var callback: NewLocationCallback

    override var isTracking: Boolean = false

    /**
     * Suspends until the settings task finishes, then returns null when the device settings
     * satisfy locationRequest and the task's exception otherwise.
     */
    override suspend fun checkPreciseLocation(): Exception? {
        return suspendCoroutine { cont ->
            val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
            builder.setAlwaysShow(true)

            val client = LocationServices.getSettingsClient(context)
            val task = client.checkLocationSettings(builder.build())

            task.addOnSuccessListener {
                cont.resume(null)
            }

            // Every failure resumes the coroutine with its exception; only a resolvable one can
            // show the settings dialog.
            task.addOnFailureListener {
                cont.resume(it)
            }
        }
    }

    override fun isGoogleServiceEnabled(): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        val googleApiStatus = availability.isGooglePlayServicesAvailable(context)

        // Google Play is up
        return googleApiStatus == ConnectionResult.SUCCESS
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant counts as not granted.
     */
    override fun isLocationPermissionGranted(): Boolean {
        return context.checkSelfPermission(
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun registerLocationCallback(callback: NewLocationCallback) {
        this.callback = callback
    }

    @SuppressLint("MissingPermission")
    override fun start() {
        if (!isGoogleServiceEnabled()) {
            isTracking = false
            return
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                val location = locationResult.lastLocation ?: return
                callback.onNewLocation(location)
            }
        }

        // A null looper makes callbacks arrive on the calling thread's looper, so start has to run
        // on a thread that has one.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            null
        )

        isTracking = true
    }

    override fun stop() {
        if (!isGoogleServiceEnabled()) {
            isTracking = false
            return
        }

        // The isTracking guard ensures locationCallback is only read after start has assigned it.
        if (isTracking) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
            isTracking = false
        }
    }
}
