/*
 * Single-method listener that receives each new Location passed to a registered callback.
 */
package com.lanvora.app.manager.base

import android.location.Location

interface NewLocationCallback {
    fun onNewLocation(location: Location)
}
