/*
 * Helpers that accept null: hasValue tests for non-empty content, hasContent returns the receiver
 * or null, and isTrue and isFalse treat null as false.
 */
package com.tormera.app_utils.extension

// region functions

fun String?.hasValue() = this?.isNotEmpty() == true

fun String?.hasContent() = this?.takeIf { it.isNotEmpty() }

fun Boolean?.isTrue() = this == true

fun Boolean?.isFalse() = this != true

fun <T> Collection<T>?.hasValue() = this?.isNotEmpty() ?: false

fun <T> Collection<T>?.hasContent() = this?.takeIf { it.isNotEmpty() }

// endregion
