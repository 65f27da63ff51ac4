// Stands in for LocationSettingsResponse of Google Play services' location API
// (play-services-location): the answer of a settings check that passed.
package com.google.android.gms.location

class LocationSettingsResponse internal constructor()
