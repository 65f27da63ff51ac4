/*
 * Contract that turns a value of type T into a result of type R.
 */
package com.tormera.app_utils.general.formatter

interface IFormatter<T, R> {
    fun format(value: T): R
}
