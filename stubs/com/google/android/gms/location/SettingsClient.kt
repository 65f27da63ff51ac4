// Stands in for SettingsClient of Google Play services' location API (play-services-location):
// checks the device's location settings against requests, on Android's own location service. The
// stand-in's positions come from the GPS provider, so the check passes when location is on and
// the GPS provider enabled; otherwise it fails with the real ResolvableApiException
// (play-services-basement, status RESOLUTION_REQUIRED) whose resolution opens the device's
// location settings.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SettingsClient internal constructor(private val context: Context) {

    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Priorities are ignored here; Play services checks only what each request's priority
        // needs.
        if (request.locationRequests.isEmpty() ||
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        ) {
            return Tasks.forResult(LocationSettingsResponse())
        }
        val resolution = PendingIntent.getActivity(
            context,
            0,
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            PendingIntent.FLAG_IMMUTABLE
        )
        return Tasks.forException(
            ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings need changing", resolution))
        )
    }
}
