/*
 * getContentIfNotHandled yields the wrapped value once, then null; peekContent always returns it.
 */
package com.tormera.app_utils.viewModel

open class vmEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null
    else {
        hasBeenHandled = true
        content
    }

    fun peekContent(): T = content
}
