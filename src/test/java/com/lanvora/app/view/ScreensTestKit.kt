package com.lanvora.app.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.repository.IAppRepository
import com.lanvora.app.repository.auth.IAuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Signs in through the app's own graph, as the login screen does: token and user where the app reads them. */
fun signIn(email: String, password: String) = runBlocking {
    val koin = GlobalContext.get()
    // Both data!! and user!! fail the test at once when login returns no data or no user.
    val result = koin.get<IAuthRepository>().login(email, password).data!!
    koin.get<IAppManager>().accessToken = result.token
    koin.get<IUserManager>().user = result.user!!
}

/** What the launch (app-load) stores before any secondary screen opens: contact details among them. */
fun loadApp() = runBlocking {
    val koin = GlobalContext.get()
    koin.get<IAppManager>().appData = koin.get<IAppRepository>().appLoad().data!!
}

/** Polls (bounded) with the main looper idled in between, so replies from the backend get handled. */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    // The deadline is checked after the condition, so a condition already true returns even with a
    // zero timeout.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // waitForIdle lets the main looper handle backend replies before each check.
        waitForIdle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition still not met after $timeoutMillis ms" }
        Thread.sleep(50)
    }
}

/** Waits (bounded) for a node with [text], e.g. what a backend call brings. */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) =
    waitFor(timeoutMillis) { onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

/** Waits (bounded) until the node stops moving, e.g. a bottom sheet that slides in. */
fun ComposeTestRule.waitForSettled(matcher: SemanticsMatcher, timeoutMillis: Long = 5_000) {
    // Settled means two polls, 50 ms apart, report the same bounds; a missing node never counts as
    // settled.
    var last: Rect? = null
    waitFor(timeoutMillis) {
        // With singleOrNull, more than one match counts the same as no match.
        val now = onAllNodes(matcher).fetchSemanticsNodes().singleOrNull()?.boundsInRoot
        (now != null && now == last).also { last = now }
    }
}

/** The texts of the Android TextViews on screen (SCHtmlText draws HTML in one). */
fun <A : Activity> ActivityScenario<A>.htmlTexts(): List<String> {
    var texts = emptyList<String>()
    // onActivity runs on the main thread and returns only afterwards, so texts is set before it is
    // returned.
    onActivity { texts = it.window.decorView.textViews().map { view -> view.text.toString().trim() } }
    return texts
}

/**
 * The walk is depth-first, so texts come in child order.
 */
private fun View.textViews(): List<TextView> = when (this) {
    is TextView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews() }
    else -> emptyList()
}

/**
 * The cropper that [activity] started for a result, as a user meets it: it opens with the photo and
 * its crop frame, its Crop action is pressed, and its answer goes back to [activity], as the system does.
 */
fun cropInTheCropper(activity: Activity) {
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(CropImageActivity::class.java.name, request.intent.component?.className)
    // The cropper is built from the very intent it was started with, because the start is only
    // recorded.
    val cropper = Robolectric.buildActivity(CropImageActivity::class.java, request.intent).setup()
    fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "the cropper: no $what after 10 s" }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
    val cropView = cropper.get().findViewById<CropImageView>(com.canhub.cropper.R.id.cropImageView)!!
    // This waits for both the photo and the crop frame before Crop is pressed.
    idleUntil("photo and crop frame") { cropView.wholeImageRect != null && cropView.findViewById<View>(com.canhub.cropper.R.id.CropOverlayView)!!.isShown }
    // single() fails if the Crop action is missing or appears more than once.
    val crop = ArrayList<View>().also { cropper.get().window.decorView.findViewsWithText(it, "Crop", View.FIND_VIEWS_WITH_TEXT) }.single()
    crop.performClick()
    idleUntil("answer") { cropper.get().isFinishing }
    // The cropper's result code and data are handed back by hand, as the system would deliver
    // them.
    shadowOf(activity).receiveResult(request.intent, shadowOf(cropper.get()).resultCode, shadowOf(cropper.get()).resultIntent)
    // The cropper is torn down so it does not outlive the test.
    cropper.pause().stop().destroy()
}
