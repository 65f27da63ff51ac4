/*
 * Parses status strings by exact, case-sensitive match; null or unmatched text, even "Success",
 * becomes None.
 */
package com.lanvora.app.model.enums

enum class MarathonStatus(val value: String) {
    Pending("pending"),
    Submitted("submitted"),
    Fail("fail"),
    Success("success"),
    None("none");

    companion object {
        fun fromString(value: String?): MarathonStatus {
            return values().firstOrNull { it.value == value } ?: None
        }
    }
}
