/*
 * Issues increasing integer ids from one shared counter, optionally recording a name's id.
 */
package com.lanvora.app.localization

import java.util.concurrent.atomic.AtomicInteger

/**
 * The first id issued is Int.MIN_VALUE + 1.
 */
private val resUID: AtomicInteger = AtomicInteger(Int.MIN_VALUE)

private val objToUID: MutableMap<Any, Int> = mutableMapOf()

fun generateUID(): Int {
    return resUID.incrementAndGet()
}

fun generateUID(name: Any): Int {
    val uid = resUID.incrementAndGet()
    objToUID[name] = uid
    return uid
}
