/*
 * Starts Koin with a fixed ILocaleManager whose onLanguageChanged is a PublishSubject the test
 * owns. It then checks that DSTextView subscribes to that subject only while attached to a window.
 * Koin is stopped after each test, so the next test can start it again.
 */
package com.tormera.ui_utils.widget

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.widget.LinearLayout
import com.tormera.app_utils.manager.ILocaleManager
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DSWidgetsTest {
    /**
     * hasObservers on this subject shows whether a DSTextView is currently subscribed.
     */
    private val changes = PublishSubject.create<Locale>()

    @Before
    fun locales() {
        startKoin { modules(module { single<ILocaleManager> { object : ILocaleManager {
            override var language: Locale = Locale.ENGLISH
            override var onLanguageChanged: PublishSubject<Locale>? = changes
            override fun applyLanguage() = Configuration()
            override fun string(id: Int, vararg args: Any) = ""
            override fun plurals(pluralsId: Int, quantity: Int, vararg args: Any) = ""
        } } }) }
    }

    @After
    fun end() = stopKoin()

    @Test
    fun languageChangesReachOnlyTextViewsOnScreen() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val text = DSTextView(screen.get(), Robolectric.buildAttributeSet().build())
        val layout = LinearLayout(screen.get()).apply { addView(text) }
        screen.get().setContentView(layout)

        // The view is detached here, so its subscription should end.
        layout.removeView(text)
        assertFalse(changes.hasObservers())
        layout.addView(text)
        assertTrue(changes.hasObservers())
        // Destroying the activity tears down its window, and the view's subscription is expected
        // to end with it.
        screen.destroy()
        assertFalse(changes.hasObservers())
    }
}
