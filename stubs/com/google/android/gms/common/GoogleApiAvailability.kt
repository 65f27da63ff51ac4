// Stands in for GoogleApiAvailability of Google Play services (play-services-base), which asks the
// device for the Play services app. Here the Play services the app uses are the stand-ins in
// com.google.android.gms.location, backed by Android's own location service: they are available
// (ConnectionResult.SUCCESS) when the device has a GPS location provider, missing otherwise.
// ConnectionResult itself is the real one (play-services-basement).
package com.google.android.gms.common

import android.content.Context
import android.location.LocationManager

class GoogleApiAvailability private constructor() {

    fun isGooglePlayServicesAvailable(context: Context): Int {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return if (locationManager?.allProviders?.contains(LocationManager.GPS_PROVIDER) == true) {
            ConnectionResult.SUCCESS
        } else {
            ConnectionResult.SERVICE_MISSING
        }
    }

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
