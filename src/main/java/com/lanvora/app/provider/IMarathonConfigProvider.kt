/*
 * Mutable thresholds for speed, duration, accuracy, distance, bearing spread and checkpoint count.
 */
package com.lanvora.app.provider

interface IMarathonConfigProvider {
    var minSpeed: Float
    var maxSpeed: Float
    var maxDuration: Long
    var maxAccuracy: Float
    var maxDistance: Double
    var maxBearingSD: Double
    var checkPoint: Int
}
