// Stands in for SentryAndroidOptions of Sentry's Android SDK (io.sentry:sentry-android-core): the
// settings MainApplication gives SentryAndroid.init, kept as given.
package io.sentry.android.core

class SentryAndroidOptions {
    var dsn: String? = null
    var environment: String? = null
    var isDebug: Boolean = false
    var isAnrReportInDebug: Boolean = false
}
