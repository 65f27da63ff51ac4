// Stands in for OSDeviceState of OneSignal's push SDK (com.onesignal): the device as OneSignal
// knows it; userId is the player id the app sends to its server to be sent pushes.
package com.onesignal

class OSDeviceState internal constructor(
    val userId: String?
)
