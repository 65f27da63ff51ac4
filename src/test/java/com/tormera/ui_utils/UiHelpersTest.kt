/*
 * Checks several ui_utils helpers under Robolectric, each in its own test. It covers removing
 * items from the list adapter, refreshing pager pages after replaceAll, and span helpers given an
 * empty search. It also covers calling showKeyboard twice, and imageBitmap on an ImageView with no
 * drawable or one without a size.
 */
package com.tormera.ui_utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.tormera.ui_utils.adapter.BaseListAdapter
import com.tormera.ui_utils.adapter.BaseViewPagerAdapter
import com.tormera.ui_utils.extension.imageBitmap
import com.tormera.ui_utils.extension.makeBolds
import com.tormera.ui_utils.extension.makeHighlights
import com.tormera.ui_utils.extension.makeSizes
import com.tormera.ui_utils.extension.showKeyboard
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UiHelpersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun removingItemsSkipsOnesNoLongerListed() {
        // Layout 0 and an empty bind are enough here, because only the backing list is checked.
        val adapter = object : BaseListAdapter<String>(context, mutableListOf("a", "b", "c")) {
            override fun bind(holder: ViewHolder, item: String, position: Int) {}
            override fun getLayoutRes(viewType: Int) = 0
        }
        // "x" is not in the list, so removing it must neither fail nor take another item with it.
        adapter.remove(listOf("x", "b"))
        assertEquals(listOf("a", "c"), adapter.list)
    }

    @Test
    fun shownPagesTakeTheReplacedItems() {
        val pager = ViewPager(context)
        // The pager is put in a real activity's window so that it lays out its child pages.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(pager)
        val adapter = object : BaseViewPagerAdapter<String>(context) {
            override fun getLayoutRes(position: Int) = android.R.layout.simple_list_item_1
            override fun bind(view: View, item: String, position: Int) { (view as TextView).text = item }
        }
        adapter.replaceAll(mutableListOf("old"))
        pager.adapter = adapter
        // Idling the main looper lets the pager lay out its first page before the items are
        // replaced.
        shadowOf(Looper.getMainLooper()).idle()
        adapter.replaceAll(mutableListOf("new"))
        // After replaceAll the pager is expected to show the new item in the page already on
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("new", (pager.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun spanHelpersReturnOnAnEmptySearch() {
        val view = TextView(context).apply { text = "ab ab" }
        var done = false
        // The helpers run on a daemon thread with an empty search. If they never return, join
        // gives up after 5 s, done stays false and the test fails. Being a daemon, the thread does
        // not keep the JVM alive.
        thread(isDaemon = true) { view.makeSizes("" to 12).makeBolds("").makeHighlights("" to Color.RED); done = true }.join(5000)
        assertTrue(done)
    }

    @Test
    fun showKeyboardTwiceKeepsItShown() {
        val view = TextView(context)
        view.showKeyboard()
        // The second call must not hide the keyboard. The shadow input manager records whether the
        // soft input is visible.
        view.showKeyboard()
        assertTrue(shadowOf(context.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    fun imageBitmapIsNullWithoutAnImageOrASize() {
        val image = ImageView(context)
        assertNull(image.imageBitmap)
        // A ColorDrawable has no intrinsic size, so even with a drawable set, no bitmap is
        // expected.
        image.setImageDrawable(ColorDrawable(Color.RED))
        assertNull(image.imageBitmap)
    }
}
