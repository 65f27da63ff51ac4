/*
 * Handles pushes that OneSignal passes to its remote-notification hook. Each push is rebuilt as a
 * high-priority Inbox notification through the injected INotificationService, with the payload's
 * type and id attached as MainActivity extras. The handler then signals notificationStateChanged
 * and completes the event with null, so OneSignal shows nothing of its own.
 */
package com.lanvora.app.service

import android.content.Context
import android.content.Intent

import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import com.lanvora.app.application.base.IAppConstProvider
import com.lanvora.app.service.base.INotificationService
import com.lanvora.app.view.MainActivity

import java.util.Date

import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OneSignalMessagingService : OneSignal.OSRemoteNotificationReceivedHandler, KoinComponent
{
    // Both services are resolved lazily from Koin on first use, so the graph must provide them
    // before a push arrives.
    private val appConstProvider: IAppConstProvider by inject()
    private val notificationService: INotificationService by inject()

    override fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?)
    {
        // A null event or notification posts nothing, yet the state signal below still fires.
        notificationReceivedEvent?.notification?.let { notification ->
            notificationService.sendNotification(
                id = Date().time.toInt(),
                notification = notificationService.createNotification(
                    channel = appConstProvider.KEY_NOTIFICATION_INBOX_CHANNEL_ID,
                    id = Date().time.toInt(),
                    title = notification.title.orEmpty(),
                    text = notification.body.orEmpty(),
                    highPriority = true,
                    intent = Intent(context, MainActivity::class.java).also { intent ->
                        notification.additionalData?.let { data ->
                            try {
                                // If getInt fails, the type extra is already set and the activity
                                // opens with a type but no id.
                                intent.putExtra(NotificationService.TARGET_TYPE, data.getString("type"))
                                intent.putExtra(NotificationService.TARGET_ID, data.getInt("id"))
                            } catch (_: JSONException) {}
                        }
                    }
                )
            )
        }
        // The inbox icon lights up, as NotificationService.init's remote handler means to.
        notificationService.notificationStateChanged.onNext(true)
        notificationReceivedEvent?.complete(null)
    }
}
