package com.lanvora.app.manager

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.core.content.res.ResourcesCompat
import com.lanvora.app.AppTestRule
import com.lanvora.app.R
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.widget.ComponentActivityDeclared
import com.lanvora.app.model.enums.SCLanguage
import com.tormera.app_utils.manager.ILocaleManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocaleManagerTest {
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val declared = ComponentActivityDeclared()

    @Test
    fun stringsFollowTheChosenLanguage() {
        val localeManager = GlobalContext.get().get<ILocaleManager>()

        localeManager.language = SCLanguage.TraditionalChinese.locale
        assertEquals("取消", localeManager.string(R.string.btn_cancel))
        localeManager.language = SCLanguage.English.locale
        assertEquals("Cancel", localeManager.string(R.string.btn_cancel))
    }

    @Test
    fun aLanguageListenerReadsTheNewLanguage() {
        val localeManager = GlobalContext.get().get<ILocaleManager>()
        var read: Locale? = null
        localeManager.onLanguageChanged!!.subscribe { read = localeManager.language }

        localeManager.language = SCLanguage.TraditionalChinese.locale
        assertEquals(SCLanguage.TraditionalChinese.locale, read)
    }

    @Test
    fun aScreenLeavingStopsItsThemeListeningForLanguageChanges() {
        val changes = GlobalContext.get().get<ILocaleManager>().onLanguageChanged!!
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        screen.get().setContent { SCTheme(appTheme = SCTheme.Light) { Text("Settings") } }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(changes.hasObservers())

        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(changes.hasObservers())
    }

    @Test
    fun placeholderDrawableAndFontLoad() {
        val resources = RuntimeEnvironment.getApplication().resources
        assertNotNull(ResourcesCompat.getDrawable(resources, R.drawable.icon_camera, null))
        assertNotNull(ResourcesCompat.getFont(RuntimeEnvironment.getApplication(), R.font.poppins_semibold))
    }
}
