/*
 * Opens AuthActivity on a route, fetches Koin services, and finds, types into and taps Compose
 * nodes, idling after each step so the screen catches up. Waits poll the main looper and Compose
 * together with a 15 s limit, since the backend answers on other threads.
 */
package com.lanvora.app.view.auth

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.lanvora.app.view.main.viewModel.AppContract
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** AuthActivity as MainActivity opens it, on the given route. */
internal fun launchAuth(route: AppContract.Effect.Navigation.Route = AppContract.Effect.Navigation.Route.None): AuthActivity {
    // AuthActivity.bundle(route) puts the route into the extras; setup() takes the activity
    // through create, start and resume before it is returned.
    val intent = Intent(ApplicationProvider.getApplicationContext(), AuthActivity::class.java)
        .putExtras(AuthActivity.bundle(route))
    return Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
}

internal inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

/** Runs the main looper and Compose until [done], while the stand-in backend answers on its own threads. */
internal fun ComposeTestRule.waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        // The main looper is idled by hand each round, since posted tasks such as backend replies
        // run only then; a timeout message lists the texts on screen.
        shadowOf(Looper.getMainLooper()).idle()
        waitForIdle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${onScreen()}" }
        Thread.sleep(20)
    }
}

internal fun ComposeTestRule.shows(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

internal fun ComposeTestRule.waitForText(text: String) = waitFor(text) { shows(text) }

internal fun ComposeTestRule.tap(text: String) {
    waitForText(text)
    // After waiting for the text, only the first node that has both the text and a click action is
    // pressed.
    onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    waitForIdle()
}

/** Types into the screen's [index]th text field. */
internal fun ComposeTestRule.type(index: Int, text: String) {
    // Fields are counted in tree order among the nodes that accept text; performTextReplacement
    // replaces their content rather than appending to it.
    onAllNodes(hasSetTextAction())[index].performTextReplacement(text)
    waitForIdle()
}

/** The screen's arrow (Next) button: the lowest clickable without text (or the highest, such as a picture). */
internal fun ComposeTestRule.tapNext(lowest: Boolean = true) {
    val matcher = hasClickAction() and SemanticsMatcher("no text") {
        SemanticsProperties.Text !in it.config && SemanticsProperties.EditableText !in it.config
    }
    val nodes = onAllNodes(matcher).fetchSemanticsNodes()
    // The sign flips the order: for tops of 100 and 900, lowest picks 900 and otherwise 100 is
    // picked; nodes and the second query must list the same nodes in the same order.
    onAllNodes(matcher)[nodes.indices.maxBy { nodes[it].boundsInRoot.top * if (lowest) 1 else -1 }].performClick()
    waitForIdle()
}

/**
 * Every Text value on screen, joined by " | ", for the timeout message.
 */
private fun ComposeTestRule.onScreen() = onAllNodes(SemanticsMatcher("any") { true }).fetchSemanticsNodes()
    .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.joinToString(" | ")
