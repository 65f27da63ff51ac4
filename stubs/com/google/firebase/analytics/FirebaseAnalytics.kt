// Stands in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics, served in
// play-services-measurement-api), which reports to Google's servers. One instance per application,
// as getInstance gives; it keeps the user id and the events it is given, in order, in memory, where
// tests read them (userId, events).
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor(private val application: Context) {

    /** One logged event: its name and a copy of its parameters. */
    class LoggedEvent(val name: String, val params: Bundle)

    object Event {
        const val SCREEN_VIEW = "screen_view"
        const val VIEW_ITEM = "view_item"
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val SCREEN_NAME = "screen_name"
    }

    @Volatile
    var userId: String? = null
        private set

    private val logged = mutableListOf<LoggedEvent>()

    val events: List<LoggedEvent>
        get() = synchronized(logged) { logged.toList() }

    /** Null clears it, so later events belong to no user. */
    fun setUserId(id: String?) {
        userId = id
    }

    fun logEvent(name: String, params: Bundle?) {
        synchronized(logged) { logged += LoggedEvent(name, Bundle(params ?: Bundle.EMPTY)) }
    }

    companion object {
        @Volatile
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics {
            val application = context.applicationContext
            // A new Application (a new test) gets a fresh instance; Firebase keeps one per
            // process.
            return instance?.takeIf { it.application === application }
                ?: FirebaseAnalytics(application).also { instance = it }
        }
    }
}
