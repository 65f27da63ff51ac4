// Stands in for LocationSettingsRequest of Google Play services' location API
// (play-services-location): the location requests whose device settings SettingsClient checks.
package com.google.android.gms.location

class LocationSettingsRequest private constructor(
    internal val locationRequests: List<LocationRequest>,
    internal val alwaysShow: Boolean
) {
    class Builder {
        private val requests = mutableListOf<LocationRequest>()
        private var alwaysShow = false

        fun addLocationRequest(request: LocationRequest): Builder = apply { requests += request }

        /**
         * Kept but never read; SettingsClient here shows no dialog.
         */
        fun setAlwaysShow(show: Boolean): Builder = apply { alwaysShow = show }

        fun build(): LocationSettingsRequest = LocationSettingsRequest(requests.toList(), alwaysShow)
    }
}
