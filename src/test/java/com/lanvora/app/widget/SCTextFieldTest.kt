/*
 * Tests three things about SCTextField: supporting text appears only in the error state, the field
 * follows a value its caller resets, and the password toggle is visible. Inputs are kept in
 * mutableStateOf outside setContent, so each test can change them after composition. The rule
 * waits for recomposition before each node lookup.
 */
package com.lanvora.app.widget

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.input.KeyboardType
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ViewGroup
import org.junit.Assert.assertTrue
import org.robolectric.annotation.GraphicsMode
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
        // Snapshot state read inside setContent, so setting it later recomposes the field.
        var isError by mutableStateOf(false)
        rule.setContent {
            SCTextField(value = "secret", supportingText = "Wrong password", isError = isError)
        }
        rule.onNodeWithText("Wrong password").assertDoesNotExist()

        isError = true
        rule.onNodeWithText("Wrong password").assertIsDisplayed()
    }

    @Test
    fun aValueTheCallerClearsLeavesTheFieldEmpty() {
        var code by mutableStateOf("")
        rule.setContent { SCTextField(value = code, onValueChange = { code = it }) }
        // onValueChange writes the typed text into code, which comes back in as value. The field
        // therefore shows only what the caller holds.
        rule.onNode(hasSetTextAction()).performTextInput("5839")
        rule.onNodeWithText("5839").assertIsDisplayed()

        // The caller clears its state, and the field is expected to drop the typed text rather
        // than keep a copy of its own.
        code = ""
        rule.onNodeWithText("5839").assertDoesNotExist()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePasswordToggleStandsOutOnTheField() {
        rule.setContent { SCTextField(keyboardType = KeyboardType.Password) }
        // The toggle is looked up as the node with the Button role. Its bounds in root coordinates
        // mark the area of the bitmap to inspect.
        val toggle = rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).fetchSemanticsNode().boundsInRoot
        // The first child of the content frame is the view hosting the compose root. It is drawn
        // from its own origin, so the root bounds index the bitmap directly.
        val field = rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val drawn = Bitmap.createBitmap(field.width, field.height, Bitmap.Config.ARGB_8888).also { field.draw(Canvas(it)) }

        // Counts pixels inside the toggle's box whose luminance is below 0.5. Any such pixel shows
        // that the icon was drawn there.
        val dark = (toggle.left.toInt() until toggle.right.toInt()).sumOf { x ->
            (toggle.top.toInt() until toggle.bottom.toInt()).count { y -> Color.luminance(drawn.getPixel(x, y)) < 0.5f }
        }
        assertTrue(dark > 0)
    }

}
