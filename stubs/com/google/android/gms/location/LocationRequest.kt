// Stands in for LocationRequest of Google Play services' location API (play-services-location):
// how often updates are wanted (interval; fastestInterval, the most often they are handed on) and
// at which priority. The stand-in's positions all come from the GPS provider.
package com.google.android.gms.location

class LocationRequest private constructor() {

    var interval: Long = 3_600_000L
    var fastestInterval: Long = 600_000L
    /**
     * Play services defaults priority to balanced power (102).
     */
    var priority: Int = PRIORITY_HIGH_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}
