package com.tormera.app_utils.extension

/**
 * Function interface that takes in 5 objects `t1`..`t5` of types [T1]..[T5] as input, and
 * computes returns an output of type [R].
 * This is used for mapping live data who depend on five live data.
 */
fun interface LiveDataFunction5<T1, T2, T3, T4, T5, R> {
    /**
     * Each input may be null until its source live data has a value.
     */
    fun apply(t1: T1?, t2: T2?, t3: T3?, t4: T4?, t5: T5?): R
}
