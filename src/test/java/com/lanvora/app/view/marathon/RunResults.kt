package com.lanvora.app.view.marathon

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.marathon.MarathonApplyParams
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.repository.marathon.IMarathonRepository
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import kotlin.math.ceil

/** Sign-in, runs and screens for the run-result tests, through the app's own graph. */
object RunResults {
    /**
     * Resolves from the app's own Koin graph, so tests share the instances the activities use.
     */
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Signs in as the login screen does: the token and the user where the app keeps them. */
    fun signIn(email: String, password: String) = runBlocking {
        // The !! fails the test at once if login returns no data.
        val result = get<IAuthRepository>().login(email, password).data!!
        get<IAppManager>().accessToken = result.token
        get<IUserManager>().user = result.user!!
    }

    /**
     * A run as the app records one (attempt, then apply): [meters] due north in one stretch, a
     * point every ~100 m and 30 s (5'00"/km). Returns its record id.
     */
    fun run(meters: Int): Int = runBlocking {
        val marathon = get<IMarathonRepository>()
        val id = marathon.attempt(1).data!!.recordId
        // 99.6 m per step: 42,300 m gives ceil(424.7) = 425 steps, and 7,400 m gives 75.
        val points = ceil(meters / 99.6).toInt()
        // Latitude moves 0.0009° north per point (about 100 m) at a fixed longitude. The fifth
        // field grows by 30 per point.
        val raw = (0..points).joinToString(System.lineSeparator()) { "${22.28 + it * 0.0009},114.17,99.6,3.3,${it * 30},0" }
        val now = System.currentTimeMillis() / 1000
        // The duration comes from the step count: 75 steps give 2,250 s.
        val seconds = points * 30L
        // The start is backdated by the duration, so the run ends now.
        marathon.apply(MarathonApplyParams(id, now - seconds, now, seconds, seconds, 300, meters.toLong(), emptyList(), "", raw))
        id
    }

    inline fun <reified A : Activity> launch(extras: android.os.Bundle? = null): ActivityScenario<A> =
        ActivityScenario.launch(Intent(ApplicationProvider.getApplicationContext(), A::class.java).apply { extras?.let(::putExtras) })

    /** What the activity's window shows now, drawn as the screen draws it. */
    fun screenshot(scenario: ActivityScenario<*>): Bitmap {
        lateinit var bitmap: Bitmap
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The decor view must be laid out first: a zero width or height makes createBitmap
            // throw.
            bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
        }
        return bitmap
    }

    /** The first view of type [type] in [view]'s tree. */
    fun <V : View> find(view: View, type: Class<V>): V? =
        if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), type) } }

    /** The app bar's icon button at the top right (share): icon buttons carry no text. */
    fun ComposeTestRule.topRightButton(): SemanticsNodeInteraction {
        val buttons = onAllNodes(hasClickAction())
        val index = buttons.fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.top < 150f }.maxBy { it.value.boundsInRoot.left }.index
        return buttons[index]
    }

    /** Waits (real sockets to the stand-in backend) until [text] shows. */
    fun ComposeTestRule.await(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        // Times out after 10 s. If several nodes match, actions on the returned node fail.
        waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
        return onNodeWithText(text, substring)
    }
}
