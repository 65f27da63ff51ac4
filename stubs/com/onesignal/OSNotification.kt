// Stands in for OSNotification of OneSignal's push SDK (com.onesignal): the push as the app's
// handlers read it (title, body, additional data; a push may come without any of them), built by
// the OneSignal stand-in's deliver.
package com.onesignal

import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

class OSNotification internal constructor(
    val title: String?,
    val body: String?,
    val additionalData: JSONObject?
) {
    /** The id the stand-in shows it under when it displays it itself. */
    internal val androidNotificationId: Int = nextId.incrementAndGet()

    private companion object {
        val nextId = AtomicInteger()
    }
}
