// Stands in for LocationCallback of Google Play services' location API (play-services-location):
// what a FusedLocationProviderClient hands each new position to.
package com.google.android.gms.location

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}
