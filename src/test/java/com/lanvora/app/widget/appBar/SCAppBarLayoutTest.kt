package com.lanvora.app.widget.appBar

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.unit.dp
import com.lanvora.app.widget.ComponentActivityDeclared
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The app's MainApplication (Koin modules) is not needed by a widget.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SCAppBarLayoutTest {
    @get:Rule(order = 0)
    val declared = ComponentActivityDeclared()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun theBarCollapsesAsItsContentScrolls() {
        rule.setContent {
            SCAppBarLayout(title = "Leaderboard") {
                // 30 rows of 48 dp make 1440 dp, more than a screen, so there is room to scroll
                // and collapse.
                repeat(30) { Text("Row $it", Modifier.height(48.dp)) }
            }
        }
        // Positions are read fresh on each call, because the nodes move as the bar collapses.
        fun titleTop() = rule.onNodeWithText("Leaderboard").fetchSemanticsNode().positionInRoot.y
        fun firstRowTop() = rule.onNodeWithText("Row 0").fetchSemanticsNode().positionInRoot.y
        val titleBefore = titleTop()
        val firstRowBefore = firstRowTop()

        rule.onRoot().performTouchInput { swipeUp() }

        // The bar shrinks to its collapsed height and stays at the top: the title rides up from
        // the bottom of the expanded bar but stays on screen, while the content scrolls under it.
        assertTrue(titleTop() < titleBefore)
        // The title may rise but must not leave the top edge.
        assertTrue(titleTop() >= 0f)
        assertTrue(firstRowTop() < firstRowBefore)
    }
}
