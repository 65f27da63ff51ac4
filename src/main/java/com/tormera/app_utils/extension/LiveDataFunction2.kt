package com.tormera.app_utils.extension

/**
 * Function interface that takes in a `t1` object of type [T1] and a `t2` object of type [T2] as
 * input, and computes returns an output of type [R].
 * This is used for mapping live data who depend on two live data.
 */
fun interface LiveDataFunction2<T1, T2, R> {
    /**
     * Either input may be null, for example while a source has not emitted yet.
     */
    fun apply(t1: T1?, t2: T2?): R
}
