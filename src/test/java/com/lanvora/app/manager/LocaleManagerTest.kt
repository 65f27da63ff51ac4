/*
 * Takes the locale manager from the app's Koin graph and checks three things. Changing its
 * language switches what string lookups return. Subscribers to its change event see the new
 * language. A drawable and a font resource load under Robolectric.
 */
package com.lanvora.app.manager

import androidx.core.content.res.ResourcesCompat
import com.lanvora.app.AppTestRule
import com.lanvora.app.R
import com.lanvora.app.model.enums.SCLanguage
import com.tormera.app_utils.manager.ILocaleManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocaleManagerTest {
    @get:Rule
    val app = AppTestRule()

    @Test
    fun stringsFollowTheChosenLanguage() {
        val localeManager = GlobalContext.get().get<ILocaleManager>()

        // Only the language property is set here, and no activity is recreated, so string() itself
        // must follow the new language.
        localeManager.language = SCLanguage.TraditionalChinese.locale
        assertEquals("取消", localeManager.string(R.string.btn_cancel))
        localeManager.language = SCLanguage.English.locale
        assertEquals("Cancel", localeManager.string(R.string.btn_cancel))
    }

    @Test
    fun aLanguageListenerReadsTheNewLanguage() {
        val localeManager = GlobalContext.get().get<ILocaleManager>()
        var read: Locale? = null
        // The listener reads language back instead of taking a value from the event, so the test
        // passes only if language already holds the new value when the event fires.
        localeManager.onLanguageChanged!!.subscribe { read = localeManager.language }

        localeManager.language = SCLanguage.TraditionalChinese.locale
        assertEquals(SCLanguage.TraditionalChinese.locale, read)
    }

    @Test
    fun placeholderDrawableAndFontLoad() {
        val resources = RuntimeEnvironment.getApplication().resources
        assertNotNull(ResourcesCompat.getDrawable(resources, R.drawable.icon_camera, null))
        assertNotNull(ResourcesCompat.getFont(RuntimeEnvironment.getApplication(), R.font.poppins_semibold))
    }
}
