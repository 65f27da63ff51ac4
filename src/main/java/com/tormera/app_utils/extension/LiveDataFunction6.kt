package com.tormera.app_utils.extension

/**
 * Function interface that takes in 6 objects `t1`..`t6` of types [T1]..[T6] as input, and
 * computes returns an output of type [R].
 * This is used for mapping live data who depend on six live data.
 */
fun interface LiveDataFunction6<T1, T2, T3, T4, T5, T6, R> {
    /**
     * Each input may be null until its source live data has a value.
     */
    fun apply(t1: T1?, t2: T2?, t3: T3?, t4: T4?, t5: T5?, t6: T6?): R
}
