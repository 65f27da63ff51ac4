package com.tormera.app_utils.extension

/**
 * Function interface that takes in a `t1` object of type [T1], a `t2` object of type [T2], a `t3`
 * object of type [T3] and a `t4` object of type [T4] as input, and computes returns an output of
 * type [R].
 * This is used for mapping live data who depend on four live data.
 */
fun interface LiveDataFunction4<T1, T2, T3, T4, R> {
    /**
     * All four inputs are nullable, so the result must handle any source without a value.
     */
    fun apply(t1: T1?, t2: T2?, t3: T3?, t4: T4?): R
}
