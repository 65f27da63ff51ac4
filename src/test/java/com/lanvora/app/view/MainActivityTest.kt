/*
 * Drives the whole app in Robolectric from its launcher through a Phone, which each test launches
 * signed in or as a guest and then taps, waits on and feeds with GPS, permissions, photos and
 * pushes. The store that AppTestRule holds is the shared state: tests read its records and inbox,
 * change its config, or stop and replace app.backend so that loads fail. Koin's global graph gives
 * the user manager and marathon config that the app itself reads. Each Phone is kept in phones, so
 * the After step closes it.
 */
package com.lanvora.app.view

import android.Manifest
import android.app.Activity
import android.provider.MediaStore
import backend.StandInBackend
import backend.Store
import com.lanvora.app.AppTestRule
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.provider.IMarathonConfigProvider
import com.lanvora.app.start.Phone
import com.lanvora.app.view.auth.AuthActivity
import com.lanvora.app.view.event.EventActivity
import com.lanvora.app.view.inbox.InboxActivity
import com.lanvora.app.view.leaderboard.LeaderboardActivity
import com.lanvora.app.view.marathon.certificate.MarathonCertActivity
import com.lanvora.app.view.marathon.history.MarathonHistoryActivity
import com.lanvora.app.view.marathon.summary.MarathonSummaryActivity
import com.lanvora.app.view.profile.ProfileActivity
import com.lanvora.app.view.settings.SettingsActivity
import com.lanvora.app.view.sponsors.SponsorActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app from its launcher activity, as the start command plays the phone's part. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MainActivityTest {
    /**
     * Provides app.store and app.backend, the data and server that the tests read, change and
     * replace.
     */
    @get:Rule val app = AppTestRule()

    /**
     * Every Phone a test opens, so closeTheApp can close each one even when an assertion fails
     * midway; a test that closes one itself removes it from here first, as the restore test does.
     */
    private val phones = mutableListOf<Phone>()

    @After
    fun closeTheApp() = phones.forEach { it.close() }

    /**
     * Signing in happens before the Phone starts, so the first screen already finds a token and a
     * user; a guest launch skips this and meets the portal.
     */
    private fun launch(signedIn: Boolean = true): Phone {
        if (signedIn) signIn("runner@lanvora.test", "Runner#2024")
        return Phone().apply { phones += this; launch() }
    }

    /**
     * Picks the home text by the login state at the moment of the call, not at launch: after
     * signIn it waits for Start running, and for a guest it waits for Get started.
     */
    private fun Phone.home() = waitForText(if (GlobalContext.get().get<IUserManager>().isUserLoggedIn()) "Start running" else "Get started")

    /**
     * Goes from home to a running attempt: start, confirm, grant location; Pause shows only once
     * tracking runs, so up to 30 s is allowed.
     */
    private fun Phone.startRun(): Phone {
        home().tap("Start running").tap("Confirm").permission(true)
        return waitForText("Pause", 30)
    }

    @Test
    fun launchLoadsHomeAndTakesAGuestToThePortalOnce() {
        // A guest's first launch goes to AuthActivity, where Skip leads back to MainActivity's
        // home.
        val phone = launch(signedIn = false).waitForText("Skip")
        assertTrue(phone.activity is AuthActivity)
        phone.tap("Skip").home()
        assertTrue(phone.activity is MainActivity)
        phone.waitForText("42.195 km, one go.")

        // A second launch of the same Phone, idled for 2 s of real time, must stay on
        // MainActivity, so the portal is not shown again after Skip.
        phone.launch()
        phone.home().idle(2000, real = true)
        assertTrue(phone.activity is MainActivity)
    }

    @Test
    fun aMinimumVersionAboveTheAppsBlocksWithTheUpdateDialog() {
        Store::class.java.getDeclaredField("config").let { field ->
            val config = field.apply { isAccessible = true }.get(app.store)
            // The config object is reached by reflection and its minVersion is set to 18 before
            // launch, so the app's first load already carries it; the test expects this value to
            // block the app with Update required.
            config.javaClass.getDeclaredField("minVersion").apply { isAccessible = true }.setInt(config, 18)
        }
        val phone = launch().waitForText("Update required")
        // Back leaves the dialog in place, so the block cannot be dismissed; Update then sends out
        // an intent whose data names the app's package.
        phone.back().waitForText("Update required")
        phone.tap("Update")
        assertTrue(phone.outside.last().data.toString().contains("com.lanvora.app"))
    }

    @Test
    fun homeOpensEachDrawerPageTheInboxRegulationsAndTheLoginSheet() {
        // A guest's Get started opens the activation screen; the signed-in Phone below is a second
        // app instance.
        val guest = launch(signedIn = false).waitForText("Skip").tap("Skip").home()
        guest.tap("Get started").waitForText("Activation code")

        val phone = launch().home()
        phone.waitForText("Attempts left: 2")
        // linkedMapOf keeps the listed order, so the pages open in that order; the label Alex is
        // expected to open ProfileActivity.
        val pages = linkedMapOf(
            "Alex" to ProfileActivity::class.java, "Run history" to MarathonHistoryActivity::class.java,
            "Leaderboard" to LeaderboardActivity::class.java,
            "Event info" to EventActivity::class.java, "Sponsors" to SponsorActivity::class.java,
            "Settings" to SettingsActivity::class.java
        )
        pages.forEach { (label, page) ->
            phone.tap("[button 48,54]").waitForText("Sponsors").tap(label)
            phone.waitFor(label) { page.isInstance(phone.activity) }
            // Back must return to MainActivity before the next round, or the next menu tap would
            // land on the page instead.
            phone.back().waitFor("home") { phone.activity is MainActivity }
        }
        // Unlike the pages above, Rules and regulations is checked only by its text showing, not
        // by an activity.
        phone.tap("[button 48,54]").waitForText("Sponsors").tap("Rules and regulations").waitForText("Rules and regulations")
        phone.back().home()

        // The inbox starts with unread messages here, so the flag is set; the other button then
        // opens InboxActivity.
        assertTrue((phone.activity as MainActivity).appViewModel.viewState.value.hasUnreadMessages)
        phone.tap("[button 672,54]").waitFor("inbox") { phone.activity is InboxActivity }
    }

    @Test
    fun aRefusedLocationPermissionOffersSettingsWhereGrantingItOpensTheAttempt() {
        // Refusing location makes the app offer Open Settings, which sends the application details
        // settings intent.
        val phone = launch().home().tap("Start running").tap("Confirm").permission(false)
        phone.waitForText("Open Settings").tap("Open Settings")
        val settings = phone.outside.last()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)

        // Records are counted before the grant, to show that coming back starts exactly one new
        // record.
        val records = synchronized(app.store) { app.store.records.size }
        // Allowed on the app's settings page, then back to the app.
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The settings page answers with RESULT_CANCELED, yet the run still starts, so on return
        // the app checks the granted permission rather than the result code.
        shadowOf(phone.activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
        phone.waitForText("Pause", 30)
        assertEquals(records + 1, synchronized(app.store) { app.store.records.size })
        // The user manager now holds the attempt.
        assertTrue(GlobalContext.get().get<IUserManager>().marathonAttempt != null)
    }

    @Test
    fun afterARetriedLoadRunHistoryStillStartsARun() {
        // With the backend stopped, the launch's load fails and Retry shows; a new backend is put
        // into app.backend before signIn, since signIn logs in through it.
        app.backend.stop()
        val phone = launch(signedIn = false).waitForText("Retry")
        app.backend = StandInBackend().start()
        signIn("runner@lanvora.test", "Runner#2024")
        // Retry now loads a signed-in home, so home() waits for Start running; Start running on
        // Run history must still start the attempt.
        phone.tap("Retry").home().tap("[button 48,54]").waitForText("Run history").tap("Run history")
        phone.waitForText("Attempt 1").tap("Start running").tap("Confirm").permission(true)
        phone.waitForText("Pause", 30)
    }

    @Test
    fun aRunCountsGpsFixesPausesResumesKeepsAPhotoAndEndsAtTheMarathonsDistance() {
        val phone = launch().startRun()
        // The regex accepts any spacing after Km and a shown figure of either 0.1 or 0.2 after the
        // first leg.
        phone.run(200.0).waitFor("distance") { Regex("Km\\s+0\\.[12]").containsMatchIn(phone.screen()) }
        phone.tap("Pause").waitForText("Resume").tap("Resume").waitForText("Pause")
        // Photo access granted before (the chooser asks for the storage permissions of Android 12 and older).
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Storage permissions are granted first; the tap and picture() take a photo, which must be
        // inserted into MediaStore's external images.
        phone.tap("[button 79,1440]").picture()
        assertTrue(shadowOf(phone.app.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })

        // Lowering maxDistance to 400 through the config that the app reads makes the next 1000 of
        // running end the attempt on its own; the stored distance must then lie within 400..450,
        // not reach 1000.
        GlobalContext.get().get<IMarathonConfigProvider>().maxDistance = 400.0
        phone.run(1000.0)
        phone.waitFor("the summary") { phone.activity is MarathonSummaryActivity }
        assertTrue(synchronized(app.store) { app.store.records.last().run!!.distance } in 400..450)
    }

    @Test
    fun aRunWhoseRecordFileWasCutShortIsRestoredPausedAfterTheAppsEnd() {
        val phone = launch().startRun().run(200.0)
        // The attempt's record file lives in the external files directory, named by recordId plus
        // .txt.
        val record = File(phone.app.getExternalFilesDir(null), "${GlobalContext.get().get<IUserManager>().marathonAttempt!!.recordId}.txt")
        // Removed from phones before closing, so closeTheApp does not close it a second time.
        phones.remove(phone)
        phone.close()
        // A write cut short: the last point lacks its last field.
        record.writeText(record.readText().let { it.substring(0, it.lastIndexOf(',')) })
        // For a file ending a,b,c the cut leaves a,b; a fresh Phone, kept in phones, must restore
        // the attempt paused and show Resume within 30 s.
        Phone().apply { phones += this; launch() }.waitForText("Resume", 30)
    }

    @Test
    fun finishingARunAppliesItAndOpensItsSummary() {
        val phone = launch().startRun().run(300.0)
        // Finishing goes through Pause, then Finish, then Finish run in the confirming dialog.
        phone.tap("Pause").waitForText("Finish").tap("Finish").waitForText("Finish your run?").tap("Finish run")
        phone.waitFor("summary", 30) { phone.activity is MarathonSummaryActivity }
        // The last stored record is the run just finished; a distance above zero shows that its
        // fixes reached the backend.
        val record = synchronized(app.store) { app.store.records.last() }
        assertTrue(record.run!!.distance > 0)
    }

    @Test
    fun aPushLightsTheInboxAndItsTapOpensRunHistoryOrTheCertificate() {
        // Every inbox message is marked read in the store before launch, so the flag is still
        // false after 1 s of real idling.
        synchronized(app.store) { app.store.inbox.forEach { it.read = true } }
        val phone = launch().home().apply { idle(1000, real = true) }
        assertFalse((phone.activity as MainActivity).appViewModel.viewState.value.hasUnreadMessages)
        // The third argument routes the tap: marathon_history opens MarathonHistoryActivity and
        // marathon_cert opens MarathonCertActivity.
        phone.push("Your run is in", "See your run history", "marathon_history")
        assertTrue(phone.notifications().any { it.contains("Your run is in") })
        phone.waitFor("the inbox icon lit") { (phone.activity as MainActivity).appViewModel.viewState.value.hasUnreadMessages }
        phone.openNotification("Your run is in").waitFor("history", 10) { phone.activity is MarathonHistoryActivity }
        // Goes back before the second push, so its tap starts from the earlier screen.
        phone.back()
        phone.push("Certificate ready", "Your certificate is ready", "marathon_cert")
        phone.openNotification("Certificate ready").waitFor("certificate", 10) { phone.activity is MarathonCertActivity }
    }
}
