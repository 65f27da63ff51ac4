// Stands in for OSNotificationReceivedEvent of OneSignal's push SDK (com.onesignal): a received
// push handed to a handler, which calls complete with the notification to go on showing (maybe
// changed) or null to show nothing. Only the first complete counts.
package com.onesignal

class OSNotificationReceivedEvent internal constructor(
    val notification: OSNotification,
    private val onComplete: (OSNotification?) -> Unit
) {
    private var completed = false

    /**
     * There is no timeout here; the SDK's is 25 seconds.
     */
    @Synchronized
    fun complete(notification: OSNotification?) {
        if (completed) return
        completed = true
        onComplete(notification)
    }
}
