// Stand-in for Sentry's Android SDK: the app's start configures it with a DSN placeholder that the
// real SDK refuses (it stops the app), and no error-reporting service can be reached here. It keeps
// the options the app sets and reports nothing.
package io.sentry.android.core

import android.content.Context

object SentryAndroid {
    var options: SentryAndroidOptions? = null
        private set

    fun init(context: Context, configuration: (SentryAndroidOptions) -> Unit) {
        options = SentryAndroidOptions().also(configuration)
    }
}
