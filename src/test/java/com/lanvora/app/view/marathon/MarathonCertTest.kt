/*
 * Opens the certificate screen for a runner who has a submitted record. A tap on the certificate
 * image opens a zoomable preview, whose bitmap size is checked. The test then goes back, shares,
 * and reads the shared content URI to confirm it holds a PNG. RunResults supplies sign-in, launch,
 * text waits and the view-tree search. The search is needed because the preview is a classic View
 * with no compose semantics.
 */
package com.lanvora.app.view.marathon

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.jsibbold.zoomage.ZoomageView
import com.lanvora.app.AppTestRule
import com.lanvora.app.view.marathon.RunResults.await
import com.lanvora.app.view.marathon.RunResults.topRightButton
import com.lanvora.app.view.marathon.certificate.MarathonCertActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarathonCertTest {
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun certificateFromTheBackendPreviewedAndShared() {
        RunResults.signIn("sprinter@lanvora.test", "Sprinter#2024")
        val scenario = RunResults.launch<MarathonCertActivity>()
        compose.await("Congratulations!")

        // a tap on the certificate opens the preview once it has loaded
        var preview: ZoomageView? = null
        // The tap is retried inside waitUntil because the preview only appears once the image has
        // loaded. Each pass taps the first clickable node whose top is below 150 px, which skips
        // the app bar, waits for idle, and then searches the window for the preview view.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().withIndex()
                .firstOrNull { it.value.boundsInRoot.top > 150f }?.let { compose.onAllNodes(hasClickAction())[it.index].performClick() }
            compose.waitForIdle()
            scenario.onActivity { preview = RunResults.find(it.window.decorView, ZoomageView::class.java) }
            preview != null
        }
        // An intrinsic width of 1200 shows that the loaded certificate is what the preview
        // displays, and a positive height shows it was laid out.
        assertEquals(1200, preview!!.drawable.intrinsicWidth)
        assertTrue(preview!!.height > 0)

        // Back closes the preview and returns to the certificate screen, which the next wait
        // confirms.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.await("Congratulations!")
        // Share is the app bar's rightmost icon, which has no text to match.
        compose.topRightButton().performClick()
        compose.waitForIdle()
        scenario.onActivity {
            // The started activity is a chooser that wraps the send intent in EXTRA_INTENT. The !!
            // makes the test fail if that intent or its stream is missing.
            val send = shadowOf(it).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // Reading the first four bytes through the content resolver checks that the URI really
            // serves a file.
            val head = it.contentResolver.openInputStream(uri)!!.use { stream -> stream.readNBytes(4) }
            // These four bytes are the PNG file signature.
            assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), head)
        }
    }
}
