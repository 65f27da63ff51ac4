/*
 * Maps an HTTP status code, or a negative code for local failures, to a response category by
 * testing each constant's predicate in declaration order.
 */
package com.tormera.api_utils.model.enums

enum class ApiResponseType(val matches: (Int) -> Boolean) {
    TOKEN_MISSING({ it == 499 }),
    MULTIPLE_DEVICE_LOGIN({ it == 498 }),
    TOKEN_INVALID({ it == 497 }),
    TOKEN_BLACKLIST({ it == 496 }),
    SERVER_MAINTENANCE({ it == 503 }),
    AUTHENTICATION_FAILED({ it == 401 }),
    SERVER_ERROR({ it in 500..599 && it != 503 }),
    TIMEOUT({ it == -3 }),
    INTERNET_DISCONNECTION({ it == -2 }),
    SUCCESS({ it in 200..299 }),
    FAIL({ it in 400..495 }),
    UNKNOWN({ it in -1..199 || it in 300..399 });

    companion object {
        fun fromCode(value: Int) = if (value < -3) {
            UNKNOWN
        } else {
            // First match wins, so 401 becomes AUTHENTICATION_FAILED even though FAIL's range also
            // covers it.
            values().first { it.matches(value) }
        }
    }
}
