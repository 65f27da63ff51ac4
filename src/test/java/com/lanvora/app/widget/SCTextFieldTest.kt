package com.lanvora.app.widget

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The app's MainApplication (Koin modules) is not needed by a widget.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SCTextFieldTest {
    @get:Rule(order = 0)
    val declared = ComponentActivityDeclared()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun supportingTextShowsOnlyInTheErrorState() {
        var isError by mutableStateOf(false)
        rule.setContent {
            SCTextField(value = "secret", supportingText = "Wrong password", isError = isError)
        }
        rule.onNodeWithText("Wrong password").assertDoesNotExist()

        isError = true
        rule.onNodeWithText("Wrong password").assertIsDisplayed()
    }
}
