package com.lanvora.app.start

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Picture
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.onesignal.OneSignal
import java.io.File
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity.PermissionsRequest
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * The phone's part around the app under Robolectric: it starts the launcher activity and the
 * activities and services the app starts, lets time pass, reads what the screen shows and touches
 * it, and brings GPS fixes, pushes, pictures, permission answers and fingerprints.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class Phone {
    val app = RuntimeEnvironment.getApplication()!!
    private class Screen(val controller: ActivityController<out Activity>, val request: Intent?)
    private val stack = mutableListOf<Screen>()
    private val services = mutableMapOf<String, Service>()
    private var serviceStarts = 0
    private var asked: PermissionsRequest? = null
    private var answered: PermissionsRequest? = null
    /** Intents the app sent outside itself (store, settings, camera, gallery), latest last. */
    val outside = mutableListOf<Intent>()
    /**
     * This is the wall clock at uptime zero. Adding uptime gives times that follow the looper's
     * clock: with wallStart 999,800 and uptime 1,200, a fix is stamped 1,001,000.
     */
    private val wallStart = System.currentTimeMillis() - SystemClock.uptimeMillis()
    private var position = doubleArrayOf(22.2780, 114.1710)
    private var steps = 0

    val activity: Activity get() = stack.last().controller.get()

    private var crash: Throwable? = null

    init {
        // An exception nothing in the app catches (say, in a coroutine) ends the app on a phone.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = crash ?: e }
    }

    /** Starts the activity the launcher starts, as a tap on the app's icon does. */
    fun launch(): Activity {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        start(main.setClassName(info.packageName, info.name), null)
        return activity
    }

    private fun start(intent: Intent, request: Intent?) {
        val name = intent.component!!.className
        val top = stack.lastOrNull()
        // singleTop: an intent for the activity already on top goes to its onNewIntent, and no
        // second instance is stacked.
        if (top != null && top.controller.get().javaClass.name == name &&
            app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == 1 // singleTop
        ) { top.controller.newIntent(intent); return }
        // The covered screen is paused and stopped, not destroyed, so a later pop can restart it.
        top?.controller?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        stack += Screen(Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup(), request)
    }

    /** Does what the system does for the app: starts what it started, ends what finished. */
    private fun serve() {
        val wrapper = shadowOf(app)
        while (true) {
            val intent = wrapper.nextStartedService ?: break
            // There is one instance per service class, so a second start reaches the same
            // service's onStartCommand.
            val service = services.getOrPut(intent.component!!.className) {
                Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().get()
            }
            // The startId counts up from 1 across all starts.
            service.onStartCommand(intent, 0, ++serviceStarts)
        }
        while (true) {
            val intent = wrapper.nextStoppedService ?: break
            services.remove(intent.component!!.className)?.onDestroy()
        }
        while (stack.isNotEmpty()) {
            val intent = wrapper.nextStartedActivity ?: break
            // The for-result record is consumed only when it is this very intent (compared by
            // identity), so a plain start never takes another start's request.
            val forResult = shadowOf(activity).peekNextStartedActivityForResult()?.takeIf { it.intent === intent }
                ?.also { shadowOf(activity).nextStartedActivityForResult }
            // Permission requests are not shown as activities: the request is announced below and
            // answered by permission().
            if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") continue // answered by permission()
            // An intent that resolves to another package, or to nothing, is recorded in outside
            // instead of being started.
            val inside = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName == app.packageName
            if (inside) start(intent.setComponent(intent.component ?: intent.resolveActivity(app.packageManager)), forResult?.intent)
            else { outside += intent; println("(the app opens outside itself: ${intent.action ?: ""} ${intent.data ?: ""})") }
        }
        // Finished screens are popped top first. A for-result screen's result reaches the screen
        // below before that screen restarts and resumes.
        while (stack.isNotEmpty() && activity.isFinishing) {
            val done = stack.removeAt(stack.lastIndex)
            val result = shadowOf(done.controller.get())
            done.controller.pause().stop().destroy()
            val top = stack.lastOrNull() ?: break
            done.request?.let { shadowOf(top.controller.get()).receiveResult(it, result.resultCode, result.resultIntent) }
            top.controller.restart().resume()
        }
        // Each request is announced once: checking asked and answered keeps later idle steps from
        // printing it again.
        shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered && it !== asked }?.let {
            asked = it
            println("(the app asks for ${it.requestedPermissions.joinToString { p -> p.substringAfterLast('.') }}: allow or deny)")
        }
    }

    /**
     * Closes the app as its process ends: its screens (top first) and services end, so their work in
     * flight (view models' backend calls, compositions, the run's timer) is cancelled and none of it
     * reaches the main thread later; and the static event bus (which keeps observers even while
     * stopped) forgets this app's, so a next app in this JVM hears only its own.
     */
    fun close() {
        // Only the top screen is resumed; the others were stopped when they were covered.
        stack.lastOrNull()?.controller?.pause()?.stop()
        stack.asReversed().forEach { it.controller.destroy() }
        services.values.forEach { it.onDestroy() }
        // What the UI dispatcher has queued (the cancellations among it) runs now: the main looper's queue
        // is dropped between tests, and a dispatch dropped so leaves the (static) dispatcher waiting for it forever.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000))
        (LiveEventBusCore::class.java.getDeclaredField("bus").apply { isAccessible = true }.get(LiveEventBusCore.get()) as MutableMap<*, *>).clear()
    }

    /** Lets [ms] of the phone's time pass ([real]: a fifth of it really, for the network's replies). */
    fun idle(ms: Long = 0, real: Boolean = false) {
        var left = ms
        do {
            // Steps are at most 250 ms (50 ms when real), so crashes, starts and frames are
            // handled between steps. idle(1000) runs four steps, and idle(0) still runs one.
            val step = minOf(left, if (real) 50 else 250)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(step))
            // The crash is cleared before being thrown, so the next command does not fail on it
            // again.
            crash?.let { crash = null; throw IllegalStateException("the app crashed", it) }
            serve()
            // A layout pass as the display's next frame does: after a stop and restart Robolectric
            // lays the window out no more, as the compose test rule's idling also does.
            // Then the frame is drawn, as the display does (Robolectric draws none): what loads only once it
            // knows its drawn size (coil's images) starts then.
            if (stack.isNotEmpty()) roots().forEach { root ->
                composeRoots(root).forEach { it.measureAndLayoutForTest() }
                Picture().apply { root.draw(beginRecording(root.width, root.height)); endRecording() }
            }
            // idle(1000, real = true) also waits about 200 ms of wall time.
            if (real) Thread.sleep(step / 5)
            left -= step
        } while (left > 0)
    }

    /** Lets time pass until [done] holds (the app's backend calls run on real sockets). */
    fun waitFor(what: String = "", seconds: Int = 20, done: () -> Boolean): Phone {
        // The deadline is on the wall clock, not the phone's, because backend replies arrive in
        // real time.
        val until = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "waited $seconds s for $what; ${stack.map { it.controller.get().javaClass.simpleName }} shows:\n${screen()}" }
            idle(50)
            Thread.sleep(5)
        }
        return this
    }

    fun waitForText(text: String, seconds: Int = 20) = waitFor(text, seconds) { find(text) != null }

    // region The screen
    private class Item(val text: String, val bounds: Rect, val root: View, val node: SemanticsNode? = null, val button: Boolean = false) {
        val field get() = node?.config?.getOrNull(SemanticsActions.SetText) != null
    }

    /**
     * Walking the ContextWrapper chain counts dialogs and popups whose context wraps the activity
     * as its windows.
     */
    private fun contextActivity(view: View): Activity? {
        var context = view.context
        while (context is android.content.ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    /** The top activity's windows, bottom first. */
    private fun roots(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        // mViews is private; it lists every root view attached through the window manager.
        val views = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(global)
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).filter { it.isAttachedToWindow && it.isShown && (it === activity.window.decorView || contextActivity(it) === activity) }
    }

    private fun items(root: View): List<Item> {
        val found = mutableListOf<Item>()
        // Semantics bounds are relative to the window; offsetting them by the root's screen
        // position puts every window's items in one coordinate space.
        val origin = IntArray(2).also { root.getLocationOnScreen(it) }
        fun add(node: SemanticsNode) {
            val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
            val box = node.boundsInWindow.let { Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()) }
            box.offset(origin[0], origin[1])
            if (texts.any { it.isNotBlank() } || node.config.getOrNull(SemanticsActions.SetText) != null) found += Item(texts.joinToString(" "), box, root, node)
            else if (node.config.getOrNull(SemanticsActions.OnClick) != null && node.subtree().none { n ->
                    n.config.getOrNull(SemanticsProperties.Text) != null }) found += Item("[button ${box.centerX()},${box.centerY()}]", box, root, node, button = true)
            node.children.forEach(::add)
        }
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is ViewRootForTest) add(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is TextView && view.text.isNotBlank()) {
                val at = IntArray(2).also { view.getLocationOnScreen(it) }
                found += Item(view.text.toString().trim(), Rect(at[0], at[1], at[0] + view.width, at[1] + view.height), root)
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = if (view is ViewRootForTest) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) } else emptyList()

    private fun SemanticsNode.subtree(): List<SemanticsNode> = listOf(this) + children.flatMap { it.subtree() }

    /** Each window's items in the lines the screen shows them: windows bottom first, lines top to bottom, left to right. */
    private fun lines(): List<List<List<Item>>> = roots().map { root ->
        val lines = mutableListOf<MutableList<Item>>()
        // Buttons taller than half the window are dropped, so a scrim does not read as a button.
        val scrim = root.height / 2 // a sheet's or drawer's scrim: a button as large as the window
        items(root).filter { it.bounds.height() > 0 && (!it.button || it.bounds.height() < scrim) }.sortedBy { it.bounds.top }.forEach { item ->
            lines.lastOrNull()?.takeIf { item.bounds.centerY() < it.first().bounds.bottom }?.add(item) ?: lines.add(mutableListOf(item))
        }
        lines.map { line -> line.sortedBy { it.bounds.left } }
    }

    /** What the screen shows, one line of text a line, windows on top last; text fields as `#n [text]`. */
    fun screen(): String {
        val windows = lines()
        val fields = windows.flatten().flatten().filter { it.field }
        return windows.joinToString("\n-- window --\n") { lines ->
            lines.joinToString("\n") { line ->
                // Digits drawn one Text each (distance, times) read as one number.
                line.map { if (it.field) "#${fields.indexOf(it) + 1} [${it.text}]" else it.text }.fold(listOf<String>()) { acc, t ->
                    if (t.length == 1 && acc.lastOrNull()?.all { c -> c.isDigit() || c in ".:" } == true) acc.dropLast(1) + (acc.last() + t) else acc + t
                }.joinToString("  ")
            }
        }
    }

    /** All texts on the screen (the top window's first). */
    fun texts(): List<String> = roots().reversed().flatMap { items(it) }.map { it.text }

    private fun clickable(item: Item): SemanticsNode? {
        var node = item.node
        // This climbs to the nearest ancestor with OnClick, since a text often sits inside the
        // clickable row.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node
    }

    /** The item showing [text] (exactly, else in part), one that can be tapped first, then the one drawn on top (a sheet's, a dialog's). */
    private fun find(text: String): Item? = roots().reversed().flatMap { items(it).reversed() }.let { all ->
        val exact = all.filter { it.text == text }.ifEmpty { all.filter { it.text.contains(text, ignoreCase = true) } }
        // A tappable match wins over one that only shows the text.
        exact.firstOrNull { clickable(it) != null } ?: exact.firstOrNull()
    }

    /** Taps the text [text] (or what holds it), as a finger does. */
    fun tap(text: String): Phone {
        val item = find(text) ?: error("no \"$text\" on the screen:\n${screen()}")
        val node = clickable(item)
        if (node != null) node.config[SemanticsActions.OnClick].action?.invoke()
        else tap(item.bounds.exactCenterX(), item.bounds.exactCenterY())
        idle(300)
        return this
    }

    /** Taps the screen at a point (pixels). */
    fun tap(x: Float, y: Float): Phone {
        // This picks the topmost window containing the point; it throws NoSuchElementException
        // when none does.
        val root = roots().last { r -> IntArray(2).also { r.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + r.width, it[1] + r.height).contains(x.toInt(), y.toInt()) } }
        val at = IntArray(2).also { root.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            idle(50)
        }
        idle(300)
        return this
    }

    /**
     * Types [text] into the field shown with [label] (its label above it or its placeholder, whether or
     * not it holds text), or into field number n for `#n` (as `show` numbers them); the first when blank.
     */
    fun type(label: String, text: String): Phone {
        val all = lines().flatten().flatten()
        val fields = all.filter { it.field }
        val field = when {
            label.isBlank() -> fields.firstOrNull()
            // #n counts from 1, as screen() numbers fields.
            label.matches(Regex("#\\d+")) -> fields.getOrNull(label.drop(1).toInt() - 1)
            else -> fields.map { it to names(it, all) }.let { named ->
                (named.firstOrNull { (_, names) -> names.any { it.equals(label, ignoreCase = true) } }
                    ?: named.firstOrNull { (_, names) -> names.any { it.contains(label, ignoreCase = true) } })?.first
            }
        } ?: error("no field \"$label\" on the screen:\n${screen()}")
        field.node!!.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        idle(300)
        return this
    }

    /** A field's names: its placeholder, and the nearest text just above it that is not in a field. */
    private fun names(field: Item, all: List<Item>): List<String> {
        // Texts inside any field (placeholders) are never taken as another field's label.
        val inFields = all.filter { it.field }.flatMap { it.node!!.subtree() }.map { it.id }.toSet()
        val label = all.filter {
            // A label sits in the same window, above the field, within one field height of it, and
            // overlapping it sideways. For a field with top 300 and height 56, a text ending at
            // 260 qualifies and one ending at 240 does not.
            it.root === field.root && !it.button && !it.field && it.node?.id !in inFields && it.bounds.bottom <= field.bounds.top &&
                field.bounds.top - it.bounds.bottom < field.bounds.height() && it.bounds.left < field.bounds.right && it.bounds.right > field.bounds.left
        }.maxByOrNull { it.bounds.bottom }
        return field.node!!.subtree().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } } + listOfNotNull(label?.text)
    }

    /** The back key. */
    fun back(): Phone {
        val root = roots().last()
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle(300)
        return this
    }

    /** A PNG of the screen. */
    fun screenshot(file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Windows may be transparent, so a white base keeps the PNG readable.
        canvas.drawColor(Color.WHITE)
        roots().forEach { root ->
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    // endregion

    // region What the phone brings
    /** Answers the app's last permission request. */
    fun permission(allow: Boolean): Phone {
        // This waits only for a request not yet answered, so a second allow never re-answers the
        // same one.
        waitFor("a permission request", 5) { shadowOf(activity).lastRequestedPermission.let { it != null && it !== answered } }
        val request = shadowOf(activity).lastRequestedPermission!!
        answered = request
        val permissions = request.requestedPermissions
        if (allow) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        val result = if (allow) 0 else -1
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        idle(300)
        return this
    }

    /** A GPS fix, taken now by the phone's clock. */
    fun gps(latitude: Double, longitude: Double, accuracy: Float = 5f): Phone {
        position = doubleArrayOf(latitude, longitude)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            this.accuracy = accuracy
            time = wallStart + SystemClock.uptimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle()
        return this
    }

    private val listening get() = shadowOf(app.getSystemService(LocationManager::class.java)).locationUpdateListeners.isNotEmpty()

    /**
     * Runs [meters] at [speed] m/s: a fix a second, zigzagging east (as a runner's track does),
     * while the app listens for fixes.
     */
    fun run(meters: Double, speed: Double = 10.0): Phone {
        var done = 0.0
        // The loop ends early once the app removes its location listeners.
        while (done < meters && listening) {
            idle(1000)
            // Headings alternate between 70° and 110°, so the north parts cancel and the track
            // zigzags east.
            val heading = Math.toRadians(if (steps++ % 2 == 0) 70.0 else 110.0)
            // 111,320 m is one degree of latitude, and a degree of longitude shrinks by
            // cos(latitude). At 10 m/s and 70°, the fix moves 3.42 m north (about 3.07e-5°) and
            // 9.40 m east.
            val north = speed * cos(heading) / 111_320.0
            val east = speed * sin(heading) / (111_320.0 * cos(Math.toRadians(position[0])))
            gps(position[0] + north, position[1] + east)
            // One fix a second, so run(100) at 10 m/s sends ten fixes.
            done += speed
        }
        return this
    }

    /** A push arriving through OneSignal; an empty title or body is one the push comes without. */
    fun push(title: String, body: String, type: String? = null): Phone {
        // A push with a type always carries id 1.
        OneSignal.deliver(title.ifEmpty { null }, body.ifEmpty { null }, type?.let { JSONObject().put("type", it).put("id", 1) })
        idle(300)
        return this
    }

    /** The notifications shown: channel, title, text. */
    fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map {
        listOf(it.channelId, it.extras.getCharSequence("android.title"), it.extras.getCharSequence("android.text")).joinToString(" | ")
    }

    /** Taps the notification whose title or text holds [text]. */
    fun openNotification(text: String): Phone {
        // When several notifications match, the latest one is taken.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last {
            "${it.extras.getCharSequence("android.title")} ${it.extras.getCharSequence("android.text")}".contains(text)
        }
        // The saved intent is started directly as an app screen.
        start(shadowOf(notification.contentIntent).savedIntent, null)
        idle(300)
        return this
    }

    /** Answers the app's camera or gallery request with a picture ([file], or a plain one). */
    fun picture(file: File? = null): Phone {
        val request = outside.lastOrNull { it.action == MediaStore.ACTION_IMAGE_CAPTURE || it.action == Intent.ACTION_GET_CONTENT }
            ?: error("the app asked for no picture")
        outside.remove(request)
        val bytes = file?.readBytes() ?: java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 120, 200)) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val data = if (request.action == MediaStore.ACTION_IMAGE_CAPTURE) {
            // The camera writes to EXTRA_OUTPUT and returns no data, while a gallery pick returns
            // the picture's Uri.
            @Suppress("DEPRECATION") val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            app.contentResolver.openOutputStream(output)!!.use { it.write(bytes) }
            null
        } else Intent().setData(Uri.fromFile(File(app.cacheDir, "picked.png").apply { writeBytes(bytes) }))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
        idle(300)
        return this
    }

    /** A finger on the sensor: recognised or not. */
    fun fingerprint(recognised: Boolean): Phone {
        if (recognised) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() else ShadowBiometricPrompt.failCurrentSessionOnce()
        idle(300)
        return this
    }
    // endregion
}
