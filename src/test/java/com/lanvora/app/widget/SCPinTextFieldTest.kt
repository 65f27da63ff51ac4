/*
 * Builds four SCPinTextField cells in a row, each holding its own FocusRequester and its
 * neighbours' requesters, then types one digit per cell. Each cell reports through PinCallback,
 * which writes a state list and rejoins it into code. The test checks both that focus moves
 * forward and that the joined code is right. Each Box carries a test tag, so a cell's editable
 * node can be found through its ancestor.
 */
package com.lanvora.app.widget

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertIsNotFocused
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The app's MainApplication (Koin modules) is not needed by a widget.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SCPinTextFieldTest {
    @get:Rule(order = 0)
    val declared = ComponentActivityDeclared()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * The editable node inside the box tagged pin<index>. Matching on the set-text action skips
     * any other nodes in that box.
     */
    private fun cell(index: Int) = rule.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("pin$index")))

    @Test
    fun typingMovesFocusToTheNextCellAndReportsTheJoinedCode() {
        var code = ""
        // Four cells chained as the OTP screen chains them: the last cell is its own next.
        rule.setContent {
            // Snapshot state list, remembered so that it survives recomposition. Writing an entry
            // recomposes the cells with the new digit.
            val otp = remember { mutableStateListOf("", "", "", "") }
            // One requester per cell, created once. New requesters on each recomposition would no
            // longer be tied to the fields.
            val focus = remember { List(4) { FocusRequester() } }
            Row {
                otp.forEachIndexed { index, digit ->
                    Box(Modifier.weight(1f).testTag("pin$index")) {
                        SCPinTextField(
                            value = digit,
                            currentFocus = focus[index],
                            nextFocus = focus[(index + 1).coerceAtMost(3)],
                            previousFocus = focus[(index - 1).coerceAtLeast(0)],
                            callback = object : PinCallback {
                                override fun onValueChanged(value: String) {
                                    otp[index] = value
                                    // code is rebuilt from all four cells on every change, so
                                    // after the fourth digit it is "1234".
                                    code = otp.joinToString("")
                                }

                                // A delete clears only this cell, and code is not rebuilt here.
                                override fun onValueDeleted() {
                                    otp[index] = ""
                                }
                            },
                        )
                    }
                }
            }
        }

        // No cell has focus at the start, so clicking the first cell focuses it before typing.
        cell(0).performClick()
        cell(0).assertIsFocused()
        "1234".forEachIndexed { index, digit ->
            cell(index).assertIsFocused()
            // Each input should move focus on to the next cell. The assertion at the top of the
            // next loop turn checks this.
            cell(index).performTextInput(digit.toString())
        }

        assertEquals("1234", code)
        // Input ends at the last cell: focus is cleared rather than kept there.
        cell(3).assertIsNotFocused()
    }
}
