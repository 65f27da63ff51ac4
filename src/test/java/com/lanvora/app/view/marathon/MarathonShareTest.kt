/*
 * Walks the share flow of a run summary from start to finish. Storage permissions are granted
 * first. The test then opens the share screen and answers the gallery request with a generated
 * 40×40 PNG. It lets the cropper crop the photo and checks the run figures on the share card.
 * Finally it inspects the chooser, the send intent inside it, and the bytes behind the shared URI.
 * Native graphics mode makes bitmaps really encode and draw.
 */
package com.lanvora.app.view.marathon

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.lanvora.app.AppTestRule
import com.lanvora.app.view.cropInTheCropper
import com.lanvora.app.view.marathon.RunResults.await
import com.lanvora.app.view.marathon.RunResults.topRightButton
import com.lanvora.app.view.marathon.summary.MarathonSummaryActivity
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Effect.Route
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarathonShareTest {
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun shareARunWithAPhotoFromTheGallery() {
        // The storage permissions are granted on the application shadow before anything launches,
        // so the screen finds them already held.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        RunResults.signIn("runner@lanvora.test", "Runner#2024")
        // Record 1 is one of this runner's seeded records, opened the way the history screen opens
        // it.
        val scenario = RunResults.launch<MarathonSummaryActivity>(MarathonSummaryActivity.bundle(1, route = Route.History))
        compose.await("Splits")

        // The rightmost app-bar icon opens the share screen.
        compose.topRightButton().performClick()
        compose.await("Choose photo").performClick()
        compose.waitForIdle()
        // the gallery answers with a photo, then the cropper opens with it and crops it
        val photo = File(ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir, "photo.png")
        // A blank 40×40 ARGB bitmap is written as a PNG at quality 100, so the gallery answer
        // points at a real file that can be decoded.
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        scenario.onActivity {
            // This pops the pending gallery request. If the tap had not started one yet, this
            // would be null and the next line would fail.
            val gallery = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
            // receiveResult hands the file URI back to the screen as the gallery's result.
            shadowOf(it).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        compose.waitForIdle()
        // waitForIdle above lets the gallery result start the cropper before cropInTheCropper
        // drives it.
        scenario.onActivity { cropInTheCropper(it) }

        // The card shows the marathon title and record 1's distance and time, formatted as 15.23
        // km and 01:35:00.
        compose.await("I finished Lanvora Virtual Marathon")
        compose.await("15.23 km")
        compose.await("01:35:00")
        compose.await("Share").performClick()
        compose.waitForIdle()

        scenario.onActivity {
            // The send intent is wrapped in a chooser, so its action is ACTION_CHOOSER rather than
            // ACTION_SEND.
            val chooser = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // The URI must come from the app's file provider authority, so the receiving app reads
            // the image through it.
            assertEquals("com.lanvora.app.provider", uri.authority)
            val head = it.contentResolver.openInputStream(uri)!!.use { stream -> stream.readNBytes(4) }
            // The first four bytes must be the PNG file signature.
            assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), head)
        }
    }
}
