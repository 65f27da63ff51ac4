/*
 * Defines the three kinds of value a pause can show: distance as Double, pace as Float and time as
 * Long, each with its own headline.
 */
package com.lanvora.app.view.marathon.progress

sealed class PauseInfoItem(open val headline: String) {
    data class Distance(val value: Double, override val headline: String) : PauseInfoItem(headline)
    data class Pace(val value: Float, override val headline: String) : PauseInfoItem(headline)
    data class Time(val value: Long, override val headline: String) : PauseInfoItem(headline)
}
