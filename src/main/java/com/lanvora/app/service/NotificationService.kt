/*
 * Builds and posts local notifications and sets up OneSignal push handling. On Android 8 and
 * later, init creates the Run and Inbox channels. It then starts OneSignal and replaces its
 * foreground display with an Inbox notification built by createNotification and posted through
 * sendNotification. The push payload's type and id reach MainActivity as extras under TARGET_TYPE
 * and TARGET_ID. accessNotificationSetting opens the system page where notifications can be turned
 * back on.
 */
package com.lanvora.app.service

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.tormera.app_utils.extension.hasContent
import com.onesignal.OneSignal
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppConstProvider
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.service.base.INotificationService
import com.lanvora.app.view.MainActivity

import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.Date

import org.json.JSONException

class NotificationService(
    private val application: Application,
    private val context: Context,
    private val appManager: IAppManager,
    private val appConstProvider: IAppConstProvider,
) : INotificationService {

    private val notificationManager: NotificationManager
            = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Emits true on incoming pushes and is fed by OneSignalMessagingService. As a PublishSubject
     * it replays nothing, so a subscriber added after a push misses it.
     */
    override val notificationStateChanged = PublishSubject.create<Boolean>()

    override fun accessNotificationSetting() {
        val intent = Intent()
        // Android 8 and later have a per-app notification settings screen keyed by package name.
        // Older versions fall back to the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // NEW_TASK lets startActivity run from a context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + context.packageName)
        }
        context.startActivity(intent)
    }

    override fun createNotification(
        channel: String,
        id: Int,
        title: String,
        text: String,
        highPriority: Boolean,
        intent: Intent) : Notification {
        // The notification's id is the request code, so with FLAG_UPDATE_CURRENT only a
        // notification under the same id has its intent's extras replaced.
        val pendingIntent = PendingIntent.getActivity(context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Priority only affects Android 7.1 and below; from 8 on, the channel's importance
        // decides. Auto-cancel removes the notification on tap, and onlyAlertOnce stops an update
        // under the same id from sounding again.
        return NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.mipmap.icon_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setShowWhen(true)
            .setPriority(if (highPriority) NotificationCompat.PRIORITY_MAX
            else NotificationCompat.PRIORITY_LOW)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(pendingIntent)
            .setOnlyAlertOnce(true)
            .build()
    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    override fun createNotificationChannel(channel: String, name: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel is left untouched, so init can run more than once. A changed
            // name for a channel already created does not take effect.
            if (notificationManager.getNotificationChannel(channel) == null) {
                val mChannel = NotificationChannel(
                    channel, name,
                    NotificationManager.IMPORTANCE_HIGH
                )
                mChannel.enableVibration(true)
                mChannel.enableLights(true)

                // The new channel joins the first channel group the manager reports, when there is
                // one.
                notificationManager.notificationChannelGroups?.hasContent()?.firstOrNull()?.let {
                    mChannel.group = it.id
                }
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }

    override fun init() {
        // create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(
                appConstProvider.KEY_NOTIFICATION_RUN_CHANNEL_ID,
                "Run")
            createNotificationChannel(
                appConstProvider.KEY_NOTIFICATION_INBOX_CHANNEL_ID,
                "Inbox")
        }

        // init onesignal
        OneSignal.initWithContext(context)
        OneSignal.setAppId(context.getString(R.string.ONE_SIGNAL_APP_ID))
        // OneSignal drops the push subscription while the user has notifications turned off.
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true)
        OneSignal.setNotificationWillShowInForegroundHandler { notificationReceivedEvent ->
            // self define notification
            notificationReceivedEvent?.notification?.let {
                // The id is the millisecond clock narrowed by toInt to its low 32 bits, so it may
                // be negative but differs between pushes a millisecond apart.
                sendNotification(
                    Date().time.toInt(),
                    createNotification(
                        channel = appConstProvider.KEY_NOTIFICATION_INBOX_CHANNEL_ID,
                        id = Date().time.toInt(),
                        title = it.title.orEmpty(),
                        text = it.body.orEmpty(),
                        highPriority = true,
                        intent = Intent(context, MainActivity::class.java).also { intent ->
                            it.additionalData?.let { data ->
                                try {
                                    // A missing or mistyped type or id throws JSONException, which
                                    // is swallowed. If only id fails, type has already been put.
                                    intent.putExtra(TARGET_TYPE, data.getString("type"))
                                    intent.putExtra(TARGET_ID, data.getInt("id"))
                                } catch (_: JSONException) {}
                            }
                        }
                    )
                )
            }
            // self suppress notification
            notificationReceivedEvent.complete(null)
        }
        OneSignal.OSRemoteNotificationReceivedHandler { _, _ ->
            notificationStateChanged.onNext(true)
        }
    }

    /**
     * Posting under an id already shown replaces that notification.
     */
    override fun sendNotification(id: Int, notification: Notification) {
        notificationManager.notify(id, notification)
    }

    companion object {

        /**
         * Intent extra keys that MainActivity is opened with; OneSignalMessagingService uses the
         * same keys.
         */
        const val TARGET_TYPE = "type"
        const val TARGET_ID = "id"
    }

}
