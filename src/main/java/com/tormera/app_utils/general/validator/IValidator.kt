/*
 * Contract that checks a single value and returns true when it passes.
 */
package com.tormera.app_utils.general.validator

interface IValidator<T> {
    fun validate(value: T): Boolean
}
