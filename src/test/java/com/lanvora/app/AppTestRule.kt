package com.lanvora.app

import backend.StandInBackend
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext

/**
 * Each test against the app: a fresh stand-in backend (its starting data) on the port that
 * R.string.API_URL names, and Koin stopped afterwards, since Robolectric makes a new Application
 * (which starts Koin) for every test.
 */
class AppTestRule : ExternalResource() {
    lateinit var backend: StandInBackend

    override fun before() {
        backend = StandInBackend().start()
    }

    override fun after() {
        backend.stop()
        GlobalContext.stopKoin()
    }
}
