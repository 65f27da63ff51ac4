// Stands in for FusedLocationProviderClient of Google Play services' location API
// (play-services-location). Positions come from Android's own android.location.LocationManager,
// GPS provider (under Robolectric, fixes fed through ShadowLocationManager), and are handed to each
// LocationCallback on the given looper (the calling thread's when null), no more often than the
// request's fastestInterval (by the fixes' times). A callback registered again replaces its
// earlier request. Tasks are the real ones (play-services-tasks).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(private val context: Context) {

    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    @SuppressLint("MissingPermission")
    @Synchronized
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val onLooper = looper ?: Looper.myLooper()
            ?: throw IllegalStateException("requestLocationUpdates needs a looper on a thread without one")
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
        val listener = object : LocationListener {
            private var lastTime: Long? = null

            override fun onLocationChanged(location: Location) {
                lastTime?.let { if (location.time - it < request.fastestInterval) return }
                lastTime = location.time
                callback.onLocationResult(LocationResult(listOf(location)))
            }
        }
        listeners[callback] = listener
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, listener, onLooper)
        return Tasks.forResult(null)
    }

    @Synchronized
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
