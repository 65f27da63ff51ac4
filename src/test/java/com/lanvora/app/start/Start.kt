package com.lanvora.app.start

import backend.StandInBackend
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

/**
 * The start command: the stand-in backend, then the app as a phone starts it (the Application, then
 * the launcher activity) under Robolectric, which boots only through its JUnit runner. Commands come
 * from the arguments (separated by ";"), else from stdin, one a line (`help` lists them).
 */
fun main(args: Array<String>) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    System.setProperty("java.awt.headless", "true")
    // The port may be busy for a while (another run's backend): wait up to a minute for it.
    val backend = (1..60).asSequence().map { runCatching { StandInBackend().start() }.onFailure { Thread.sleep(1000) } }
        .firstOrNull { it.isSuccess } ?: Result.failure(IllegalStateException())
    // After sixty failed starts (a second's sleep after each), the run goes on with no backend of
    // its own, and the stop below is skipped because getOrNull is null.
    backend
        .onSuccess { println("Stand-in backend on http://localhost:${it.port}/api/") }
        .onFailure { println("Port ${StandInBackend.DEFAULT_PORT} is taken: using the backend already there") }
    // For example, arguments ["tap", "Start;", "show"] become "tap Start\n show"; the session
    // trims each line, so the space left after a semicolon does no harm.
    if (args.isNotEmpty()) System.setProperty("phone.commands", args.joinToString(" ").replace(";", "\n"))
    // Running through JUnitCore lets the RobolectricTestRunner set up the Android sandbox and the
    // configured screen before session() runs.
    val result = JUnitCore().run(PhoneSession::class.java)
    result.failures.forEach { println(it.trace) }
    // Only a backend this process started is stopped; one that was already on the port is left
    // running.
    backend.getOrNull()?.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Plays the phone's part for one session; a tool, not a test (not named *Test). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class PhoneSession {
    private val help = """
        show                      what the screen shows
        tap <text> | tap <x> <y>  tap a text (or what holds it), or a point
        type <label> = <text>     type into the field labelled so (label or placeholder)
        type #<n> = <text>        type into field n (show marks fields #n)
        back                      the back key
        wait <text>               wait until the text shows
        idle <seconds>            let time pass
        screenshot <file.png>     save the screen
        allow | deny              answer a permission request
        gps <lat> <lng>           a GPS fix
        run <meters> [m/s]        run: a fix a second
        push <title> | <body> [| <type>]   a push arrives (type: marathon_history, marathon_cert)
        notifications             the notifications shown
        open-notification <text>  tap a notification
        picture [file]            answer a camera or gallery request
        fingerprint ok|fail       a finger on the sensor
        quit
    """.trimIndent()

    @Test
    fun session() {
        val phone = Phone()
        phone.launch()
        // A first screen that shows no text within 20 seconds does not end the session; it goes on
        // to print whatever is shown.
        runCatching { phone.waitFor("the first screen") { phone.texts().isNotEmpty() } }
        // With real time passing, this is thirty 50 ms steps, each sleeping 10 ms on the wall
        // clock.
        phone.idle(1500, real = true)
        println(phone.screen())
        // Without the property, each line is read from stdin after a prompt, and the sequence ends
        // when readLine returns null at end of input.
        val lines = System.getProperty("phone.commands")?.lines()?.iterator()
            ?: generateSequence { print("> "); System.out.flush(); readLine() }.iterator()
        for (line in lines) {
            val (command, rest) = line.trim().split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            if (command == "quit") break
            if (command.isEmpty()) continue
            // A crash that Phone.idle rethrows, a missing text or a bad number is caught here, and
            // the loop reads the next line.
            runCatching {
                when (command) {
                    "show" -> {}
                    "tap" -> rest.split(" ").mapNotNull { it.toFloatOrNull() }.let {
                        // "tap 100 200" taps a point, while "tap Step 2" taps the text, because
                        // only one of its words parses as a number.
                        if (it.size == 2 && rest.split(" ").size == 2) phone.tap(it[0], it[1]) else phone.tap(rest)
                    }
                    "type" -> rest.split("=", limit = 2).let { phone.type(it[0].trim(), it.getOrElse(1) { "" }.trim()) }
                    "back" -> phone.back()
                    "wait" -> phone.waitForText(rest)
                    "idle" -> phone.idle(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong(), real = true)
                    "screenshot" -> File(rest.ifEmpty { "screen.png" }).also { phone.screenshot(it); println("saved ${it.absolutePath}") }
                    "allow", "deny" -> phone.permission(command == "allow")
                    "gps" -> rest.split(" ").map { it.toDouble() }.let { phone.gps(it[0], it[1]) }
                    "run" -> rest.split(" ").map { it.toDouble() }.let { phone.run(it[0], it.getOrElse(1) { 10.0 }) }
                    "push" -> rest.split("|").map { it.trim() }.let { phone.push(it[0], it.getOrElse(1) { "" }, it.getOrNull(2)) }
                    "notifications" -> phone.notifications().forEach(::println)
                    "open-notification" -> phone.openNotification(rest)
                    "picture" -> phone.picture(rest.takeIf { it.isNotEmpty() }?.let(::File))
                    "fingerprint" -> phone.fingerprint(rest != "fail")
                    else -> println(help)
                }
                // Every handled command, including an unknown one that prints help, is followed by
                // half a second of time passing.
                phone.idle(500, real = true)
                // Commands such as gps, push, notifications and screenshot do not print the screen
                // afterwards.
                if (command in setOf("show", "tap", "type", "back", "wait", "idle", "allow", "deny", "run", "open-notification", "picture", "fingerprint"))
                    println(phone.screen())
            }.onFailure { println("! ${it.message}" + (it.cause?.stackTraceToString()?.lines()?.take(15)?.joinToString("\n", ": ") ?: "")) }
        }
    }
}
