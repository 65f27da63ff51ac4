// Stands in for LocationResult of Google Play services' location API (play-services-location):
// the positions of one update, oldest first; lastLocation is the newest, null when there is none.
package com.google.android.gms.location

import android.location.Location

class LocationResult internal constructor(val locations: List<Location>) {
    val lastLocation: Location?
        get() = locations.lastOrNull()
}
