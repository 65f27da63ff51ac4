package com.tormera.app_utils.extension

/**
 * Function interface that takes in 9 objects `t1`..`t9` of types [T1]..[T9] as input, and
 * computes returns an output of type [R].
 * This is used for mapping live data who depend on nine live data.
 */
fun interface LiveDataFunction9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> {
    /**
     * Each input may be null until its source live data has a value.
     */
    fun apply(t1: T1?, t2: T2?, t3: T3?, t4: T4?, t5: T5?, t6: T6?, t7: T7?, t8: T8?, t9: T9?): R
}
