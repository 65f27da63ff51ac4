/*
 * Supplies numeric settings: minimum password length, polyline distance in meters, OTP countdown
 * seconds.
 */
package com.lanvora.app.application.base

interface IAppConfigProvider {
    val MIN_PASSWORD_CHARACTER_COUNT: Int
    val DISTANCE_RANGE_POLYLINE_LOCATION_IN_METER: Int
    val OTP_COUNT_DOWN_SECOND: Int
}
