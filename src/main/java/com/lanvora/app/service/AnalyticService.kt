/*
 * Sends analytics to Firebase. The constructor ties Firebase's user id to the user manager's login
 * stream, logEvent records item views, and logScreen records a view of whatever screen name
 * callers last stored in currentScreen.
 */
package com.lanvora.app.service

import android.content.Context
import android.util.Log

import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.User
import com.lanvora.app.service.base.IAnalyticService

class AnalyticService (
    private val context: Context,
    private val userManager: IUserManager,
) : IAnalyticService {

    override var currentScreen: String = ""

    private val service: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(context)


    init {
        userManager.onLoginStatusChanged.subscribe {
            // The NULL_USER sentinel's id marks a logout, so Firebase's user id is cleared rather
            // than set to that id.
            if (it.id != User.NULL_USER.id) {
                service.setUserId(it.id.toString())
            } else {
                service.setUserId(null)
            }
        }
    }

    override fun logEvent(type: String, eventId: String) {
        if (type.isEmpty() || eventId.isEmpty()) return
        service.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundleOf(
            FirebaseAnalytics.Param.ITEM_ID to eventId,
            FirebaseAnalytics.Param.ITEM_NAME to type
        ))
        Log.d("**", "firebase view event: $type, $eventId")
    }

    override fun logScreen() {
        // Callers must set currentScreen before calling, because the empty default makes this a
        // no-op.
        if (currentScreen.isEmpty()) return
        service.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to currentScreen
        ))
        Log.d("**", "firebase view log: $currentScreen")
    }

}
