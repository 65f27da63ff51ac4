// Stands in for OneSignal's push SDK (com.onesignal:OneSignal 4.x: the OneSignal client), whose
// servers and Firebase Cloud Messaging can't be reached here. It keeps what the app sets up
// (context, app id, handlers) and gives the device a player id. A run or a test hands the app a
// received push with [OneSignal.deliver]; it then goes the way the SDK takes a push: first to the
// notification service extension named in the manifest's meta-data
// "com.onesignal.NotificationServiceExtension" (an OSRemoteNotificationReceivedHandler); if that
// completes with a notification with a body, to the foreground handler while an activity of the
// app is resumed; a notification still completed is then shown by the stand-in itself.
package com.onesignal

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.UUID
import org.json.JSONObject

object OneSignal {

    fun interface OSNotificationWillShowInForegroundHandler {
        fun notificationWillShowInForeground(notificationReceivedEvent: OSNotificationReceivedEvent)
    }

    fun interface OSRemoteNotificationReceivedHandler {
        fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?)
    }

    private const val EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension"
    private const val PREFERENCES = "OneSignal"
    private const val PLAYER_ID = "player_id"
    /** The channel the SDK shows its own notifications on when the app names none. */
    private const val DEFAULT_CHANNEL_ID = "fcm_fallback_notification_channel"

    private var context: Context? = null
    private var appId: String? = null
    private var unsubscribeWhenNotificationsAreDisabled = false
    private var foregroundHandler: OSNotificationWillShowInForegroundHandler? = null
    private var extension: OSRemoteNotificationReceivedHandler? = null
    private var resumedActivities = 0

    private val activityTracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) { resumedActivities++ }
        override fun onActivityPaused(activity: Activity) { resumedActivities-- }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Binds the client to the application. Another application than the one bound (a new process;
     * under Robolectric, a new test) starts from a clean client; the extension class named in the
     * manifest is instantiated here, as the SDK does.
     */
    @JvmStatic
    @Synchronized
    fun initWithContext(context: Context) {
        val application = context.applicationContext
        if (application === this.context) return
        (this.context as? Application)?.unregisterActivityLifecycleCallbacks(activityTracker)
        this.context = application
        appId = null
        unsubscribeWhenNotificationsAreDisabled = false
        foregroundHandler = null
        resumedActivities = 0
        (application as? Application)?.registerActivityLifecycleCallbacks(activityTracker)
        extension = application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(EXTENSION_META_DATA)
            ?.let { Class.forName(it).getDeclaredConstructor().newInstance() as? OSRemoteNotificationReceivedHandler }
    }

    /** Registers the device under [appId]: from then on it has a player id, kept across runs. */
    @JvmStatic
    @Synchronized
    fun setAppId(appId: String) {
        val context = context ?: error("OneSignal.initWithContext must be called before setAppId")
        this.appId = appId
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (preferences.getString(PLAYER_ID, null) == null) {
            // Made on the device here; the SDK gets the player id from OneSignal's servers.
            preferences.edit().putString(PLAYER_ID, UUID.randomUUID().toString()).apply()
        }
    }

    /** While set, a device whose notifications are turned off for the app receives no pushes. */
    @JvmStatic
    fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) {
        unsubscribeWhenNotificationsAreDisabled = set
    }

    @JvmStatic
    fun setNotificationWillShowInForegroundHandler(handler: OSNotificationWillShowInForegroundHandler?) {
        foregroundHandler = handler
    }

    /** Null before initWithContext; its player id (userId) is null until setAppId. */
    @JvmStatic
    @Synchronized
    fun getDeviceState(): OSDeviceState? {
        val context = context ?: return null
        return OSDeviceState(
            userId = appId?.let {
                context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PLAYER_ID, null)
            }
        )
    }

    /**
     * Hands the app a push received from OneSignal, on the calling thread. Returns false when the
     * device is not subscribed (no app id yet, or notifications turned off while
     * unsubscribeWhenNotificationsAreDisabled is set), true when the push was handed on.
     */
    @JvmStatic
    @JvmOverloads
    fun deliver(title: String?, body: String?, additionalData: JSONObject? = null): Boolean {
        val context = context ?: error("OneSignal.initWithContext has not been called")
        if (appId == null) return false
        if (unsubscribeWhenNotificationsAreDisabled &&
            !NotificationManagerCompat.from(context).areNotificationsEnabled()
        ) return false
        val received = OSNotification(title, body, additionalData)
        val extension = extension
        if (extension == null) {
            willDisplay(context, received)
        } else {
            extension.remoteNotificationReceived(
                context,
                OSNotificationReceivedEvent(received) { willDisplay(context, it) }
            )
        }
        return true
    }

    // A notification completed as null, or without a body, is not shown.
    private fun willDisplay(context: Context, notification: OSNotification?) {
        if (notification == null || notification.body.isNullOrEmpty()) return
        val handler = foregroundHandler
        if (handler != null && resumedActivities > 0) {
            handler.notificationWillShowInForeground(
                OSNotificationReceivedEvent(notification) { display(context, it) }
            )
        } else {
            display(context, notification)
        }
    }

    private fun display(context: Context, notification: OSNotification?) {
        if (notification == null || notification.body.isNullOrEmpty()) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null
        ) {
            manager.createNotificationChannel(
                NotificationChannel(DEFAULT_CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        manager.notify(
            notification.androidNotificationId,
            NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setAutoCancel(true)
                .build()
        )
    }
}
