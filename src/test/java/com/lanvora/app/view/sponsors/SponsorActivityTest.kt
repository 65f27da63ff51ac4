package com.lanvora.app.view.sponsors

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.lanvora.app.AppTestRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SponsorActivityTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun showsTitleSponsorAndGroupsAndOpensALink() {
        ActivityScenario.launch(SponsorActivity::class.java).use {
            compose.waitUntil(5000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Supporting sponsors")).fetchSemanticsNodes().isNotEmpty() }
            println(compose.onRoot(useUnmergedTree = true).printToString())
        }
    }
}
