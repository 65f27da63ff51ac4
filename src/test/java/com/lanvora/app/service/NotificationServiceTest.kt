/*
 * Delivers pushes through OneSignal.deliver and checks what the NotificationManager shadow shows:
 * the channel, the text and the intent each notification opens. The first two tests use the app as
 * it starts, where the extension named in the manifest builds the notification. The third swaps in
 * a plain Application, removes that manifest entry and starts NotificationService by hand, so only
 * the service's foreground handler can show the push. Koin is stopped after each test only if a
 * graph exists.
 */
package com.lanvora.app.service

import android.app.Activity
import android.app.NotificationManager
import com.lanvora.app.application.AppConstProvider
import com.lanvora.app.application.AppManager
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A push handed to the OneSignal stand-in, as OneSignal's servers would send it. */
@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {

    /**
     * A new AppConstProvider is built only to read the channel id, so no graph is needed for it.
     */
    private val inboxChannel = AppConstProvider().KEY_NOTIFICATION_INBOX_CHANNEL_ID

    @After
    fun stopGraph() {
        // Under the plain Application of the third test there may be no graph, and stopKoin is
        // skipped in that case.
        if (GlobalContext.getOrNull() != null) stopKoin()
    }

    /** The app as it starts (MainApplication): the manifest's extension, OneSignalMessagingService, takes it. */
    @Test
    fun pushReachesTheExtensionAndShowsOnTheInboxChannel() {
        val app = RuntimeEnvironment.getApplication()

        assertTrue(OneSignal.deliver("Results are in", "Your certificate is ready", JSONObject("""{"type":"cert","id":12}""")))

        // single() requires exactly one notification to have been shown for the one push.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(inboxChannel, shown.channelId)
        assertEquals("Your certificate is ready", shadowOf(shown).contentText)
        // savedIntent is the intent the notification's PendingIntent would start, and its extras
        // carry the payload's type and id.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals("cert", opens.getStringExtra(NotificationService.TARGET_TYPE))
        assertEquals(12, opens.getIntExtra(NotificationService.TARGET_ID, -1))
    }

    @Test
    fun eachPushOpensItsOwnTargetAndOneWithoutATitleShowsToo() {
        val app = RuntimeEnvironment.getApplication()
        OneSignal.deliver("History", "Your run history is ready", JSONObject("""{"type":"marathon_history","id":1}"""))
        Thread.sleep(5) // another millisecond: the notifications' ids are the time
        // The title here is null, yet a notification must still be shown.
        OneSignal.deliver(null, "Your certificate is ready", JSONObject("""{"type":"marathon_cert","id":2}"""))

        // The notifications are keyed by content text, so the checks do not depend on the order in
        // which they come back.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .associateBy { shadowOf(it).contentText.toString() }
        val history = shadowOf(shown.getValue("Your run history is ready").contentIntent).savedIntent
        assertEquals("marathon_history", history.getStringExtra(NotificationService.TARGET_TYPE))
        assertEquals(1, history.getIntExtra(NotificationService.TARGET_ID, -1))
        assertEquals("marathon_cert", shadowOf(shown.getValue("Your certificate is ready").contentIntent).savedIntent.getStringExtra(NotificationService.TARGET_TYPE))
    }

    /** Without the extension, a push arriving while an activity is in front goes to NotificationService's foreground handler. */
    @Test
    @Config(application = android.app.Application::class)
    fun pushInForegroundReachesTheForegroundHandler() {
        val app = RuntimeEnvironment.getApplication()
        // With this metadata entry removed, the extension is no longer named, so the push has to
        // fall to the foreground handler.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData?.remove("com.onesignal.NotificationServiceExtension")
        NotificationService(app, app, AppManager(), AppConstProvider()).init()
        // Brings an activity to the front, which is the case this test covers.
        Robolectric.buildActivity(Activity::class.java).setup()

        assertTrue(OneSignal.deliver("Inbox", "A new message"))

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val shown = notifications.allNotifications.single()
        assertEquals(inboxChannel, shown.channelId)
        assertEquals("Inbox", shadowOf(shown).contentTitle)

        Thread.sleep(5)
        assertTrue(OneSignal.deliver(null, "A message without a title"))
        // Both pushes, with and without a title, must end up on the inbox channel.
        assertEquals(2, notifications.allNotifications.count { it.channelId == inboxChannel })
    }
}
