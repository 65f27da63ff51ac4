// Stands in for LocationServices of Google Play services' location API (play-services-location):
// the entry to the fused location client and the settings client, here both over Android's own
// android.location.LocationManager (see FusedLocationProviderClient, SettingsClient).
package com.google.android.gms.location

import android.content.Context

object LocationServices {

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context.applicationContext)

    @JvmStatic
    fun getSettingsClient(context: Context): SettingsClient = SettingsClient(context)
}
