package com.lanvora.app.widget

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Declares ComponentActivity, the host of createAndroidComposeRule, to Robolectric's package
 * manager: the app's manifest doesn't list it (ui-test-manifest's manifest would). Apply it before
 * the compose rule (`@get:Rule(order = 0)`).
 */
class ComponentActivityDeclared : ExternalResource() {
    /**
     * Runs only if this rule wraps the compose rule, because the activity is launched in the
     * compose rule's setup. "IfNotPresent" makes a repeated or existing declaration harmless.
     */
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}
