/*
 * Supplies fixed app-wide tuning values: the OTP countdown in seconds, the minimum password length
 * and the polyline point spacing in meters.
 */
package com.lanvora.app.application

import com.lanvora.app.application.base.IAppConfigProvider

class AppConfigProvider : IAppConfigProvider {

    override val OTP_COUNT_DOWN_SECOND: Int = 60
    override val MIN_PASSWORD_CHARACTER_COUNT: Int = 8
    override val DISTANCE_RANGE_POLYLINE_LOCATION_IN_METER = 10 // 10m
}
