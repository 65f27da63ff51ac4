package com.lanvora.app.provider

class MarathonConfigProvider : IMarathonConfigProvider {
    override var minSpeed = 0f // absolute minimum
    override var maxAccuracy = 60f // absolute maximum accuracy
    /**
     * 86400000 ms = 24 × 60 × 60 × 1000, one day.
     */
    override var maxDuration = 86400000L // 24 hours in milliseconds
    /**
     * Kept as given; no unit is stated beyond the Float type.
     */
    override var maxSpeed = 10.44713f
    override var maxDistance: Double = 1000.0
    override var maxBearingSD: Double = 60.0
    override var checkPoint: Int = 4
}
