/*
 * Validator contract that can also check whether two values match.
 */
package com.tormera.app_utils.general.validator

interface IEqualityValidator<T> : IValidator<T> {
    fun match(value1: T, value2: T): Boolean
}
