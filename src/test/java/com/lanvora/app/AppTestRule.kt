package com.lanvora.app

import androidx.core.content.FileProvider
import backend.StandInBackend
import backend.Store
import java.net.BindException
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.GlobalContext

/**
 * Each test against the app: a fresh stand-in backend (its starting data) on the port that
 * R.string.API_URL names, and Koin stopped afterwards whatever happened, since Robolectric makes a
 * new Application (which starts Koin) for every test.
 */
class AppTestRule : TestRule {
    lateinit var backend: StandInBackend

    /** The backend's data, for a test to arrange or check (hold its monitor). */
    val store: Store get() = StandInBackend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend) as Store

    /** Waits while another test run on this machine holds the port (bounded). */
    private fun startBackend(): StandInBackend {
        // Tries 600 times, 500 ms apart (about five minutes), then makes one last attempt whose
        // BindException fails the test.
        repeat(600) {
            try {
                return StandInBackend().start()
            } catch (e: BindException) {
                Thread.sleep(500)
            }
        }
        return StandInBackend().start()
    }

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            try {
                // A new process's FileProvider knows no roots yet: its static cache kept another test's app folders.
                (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
                backend = startBackend()
                try {
                    base.evaluate()
                } finally {
                    // Runs even when the test throws, so the port is freed for the next test.
                    backend.stop()
                }
            } finally {
                // Runs even if the backend failed to start, so the next test's Application can
                // start Koin again.
                GlobalContext.stopKoin()
            }
        }
    }
}
