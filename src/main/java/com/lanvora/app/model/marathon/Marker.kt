package com.lanvora.app.model.marathon

/**
 * Kind of point shown on a route polyline.
 */
sealed class Marker {
    /**
     * Carries the whole kilometer count reached at that point.
     */
    data class Km(val km: Int): Marker()
    object Start : Marker()
    object End : Marker()
    object None : Marker()
}
