/*
 * Writes a locale and a marathon attempt through AppPreferences and reads them back, under
 * AppTestRule, so each run gets a fresh Application and Koin graph. It checks the attempt field by
 * field rather than as a whole, then checks that assigning null clears the stored attempt.
 */
package com.lanvora.app.application

import com.lanvora.app.AppTestRule
import com.lanvora.app.model.general.MarathonAttempt
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    @get:Rule
    val app = AppTestRule()

    @Test
    fun valuesRoundTripThroughPreferenceHolder() {
        val attempt = MarathonAttempt(recordId = 7, userId = 3, startAt = Date(1_000_000), endAt = Date(2_000_000), distance = 1200.5)
        AppPreferences.appLocale = Locale("zh", "HK")
        AppPreferences.marathonAttempt = attempt

        assertEquals(Locale("zh", "HK"), AppPreferences.appLocale)
        assertEquals(attempt.recordId, AppPreferences.marathonAttempt?.recordId)
        assertEquals(attempt.startAt, AppPreferences.marathonAttempt?.startAt)
        // The delta is 0.0, so the Double distance must come back exactly as written.
        assertEquals(attempt.distance, AppPreferences.marathonAttempt!!.distance, 0.0)

        AppPreferences.marathonAttempt = null
        assertNull(AppPreferences.marathonAttempt)
    }
}
