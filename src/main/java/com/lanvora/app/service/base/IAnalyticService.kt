/*
 * Analytics contract pairing event logging with a mutable currentScreen, which the argument-less
 * logScreen can report.
 */
package com.lanvora.app.service.base

interface IAnalyticService {
    var currentScreen: String

    fun logEvent(type: String, eventId: String)

    fun logScreen()
}
