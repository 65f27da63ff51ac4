/*
 * Turns a deep link string into a destination; only the exact lowercase values match, and null or
 * anything else gives Unknown.
 */
package com.lanvora.app.model.enums

enum class SCDeepLink(val value: String) {
    MarathonHistory("marathon_history"),
    MarathonCertificate("marathon_cert"),
    Notification("notification"),
    Unknown("unknown");

    companion object {
        fun fromString(value: String?): SCDeepLink {
            return values().firstOrNull { it.value == value } ?: Unknown
        }
    }
}
