/*
 * Two-value outcome flag, success or error, carrying no code or payload.
 */
package com.tormera.api_utils.model.enums

enum class ApiStatus {
    SUCCESS,
    ERROR
}
