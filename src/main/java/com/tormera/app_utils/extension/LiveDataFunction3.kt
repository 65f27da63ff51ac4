package com.tormera.app_utils.extension

/**
 * Function interface that takes in a `t1` object of type [T1], a `t2` object of type [T2] and a
 * `t3` object of type [T3] as input, and computes returns an output of type [R].
 * This is used for mapping live data who depend on three live data.
 */
fun interface LiveDataFunction3<T1, T2, T3, R> {
    /**
     * Each input may be null until its source live data has a value.
     */
    fun apply(t1: T1?, t2: T2?, t3: T3?): R
}
