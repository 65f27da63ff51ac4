// Stands in for Sentry's Android SDK (io.sentry:sentry-android-core, SentryAndroid.init), whose
// start refuses the DSN the app gives it ("<sentry-dsn>" is not a URI) and so stopped the app
// under Robolectric; no Sentry server is reachable here anyway. init applies the app's
// configuration to a SentryAndroidOptions and, as Sentry's uncaught-exception integration does,
// records each crash of the process (in memory, in capturedCrashes) before handing it on to the
// handler that was there before. Nothing is sent anywhere.
package io.sentry.android.core

import android.content.Context

object SentryAndroid {

    @Volatile
    var options: SentryAndroidOptions? = null
        private set

    private val crashes = mutableListOf<Throwable>()

    val capturedCrashes: List<Throwable>
        get() = synchronized(crashes) { crashes.toList() }

    private var installedHandler: Thread.UncaughtExceptionHandler? = null

    @JvmStatic
    @Synchronized
    fun init(context: Context, configuration: (SentryAndroidOptions) -> Unit) {
        options = SentryAndroidOptions().also(configuration)
        if (installedHandler != null && Thread.getDefaultUncaughtExceptionHandler() === installedHandler) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        installedHandler = Thread.UncaughtExceptionHandler { thread, error ->
            synchronized(crashes) { crashes += error }
            previous?.uncaughtException(thread, error)
        }
        Thread.setDefaultUncaughtExceptionHandler(installedHandler)
    }
}
