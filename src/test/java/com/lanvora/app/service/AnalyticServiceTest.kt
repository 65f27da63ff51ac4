/*
 * Checks that the analytic service from the app's Koin graph follows the user manager's user and
 * logs events as view-item events with the item id and name set. No AppTestRule is used here, so
 * the @After method stops Koin itself before the next test's Application starts it again.
 */
package com.lanvora.app.service

import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.User
import com.lanvora.app.service.base.IAnalyticService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app (MainApplication) starts its Koin graph; the Firebase Analytics stand-in records what it is given. */
@RunWith(RobolectricTestRunner::class)
class AnalyticServiceTest {

    @After
    fun stopGraph() {
        stopKoin()
    }

    @Test
    fun loginSetsTheUserIdAndEventsAreLoggedAsViewItem() {
        val analytics = GlobalContext.get().get<IAnalyticService>()
        val userManager = GlobalContext.get().get<IUserManager>()
        val firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())

        // Setting the user is enough for the id to reach Firebase, with no call on the analytics
        // service, and logout clears it.
        userManager.user = User(7)
        assertEquals("7", firebase.userId)
        analytics.logEvent("sponsor", "12")
        userManager.logout()
        assertNull(firebase.userId)

        // single() also proves that setting and clearing the user logged no events of their own.
        val event = firebase.events.single()
        assertEquals(FirebaseAnalytics.Event.VIEW_ITEM, event.name)
        assertEquals("12", event.params.getString(FirebaseAnalytics.Param.ITEM_ID))
        assertEquals("sponsor", event.params.getString(FirebaseAnalytics.Param.ITEM_NAME))
    }
}
