/*
 * Merges several LiveData sources into one LiveData whose value is recomputed from the current
 * value of every source whenever any one of them emits. Each overload builds a MediatorLiveData,
 * wraps the combiner in a lambda that reads all sources, and registers that same lambda as the
 * observer for every source. Sources are only observed while the returned LiveData has active
 * observers, so nothing is computed before then. Each overload differs only in arity, from two to
 * nine sources, and all share one pattern.
 */
package com.tormera.app_utils.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Returns a LiveData that emits combiner output for two sources; the combiner is also called when
 * only one source has a value yet, so it receives null for the other.
 */
fun <T1, T2, R> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    combiner: LiveDataFunction2<T1, T2, R>
): LiveData<R> {
    // The mediator owns the subscriptions to the sources, and observing it is what makes those
    // subscriptions live.
    val result = MediatorLiveData<R>()

    // Reads every source's current value instead of the value passed to the observer, so one
    // emission from either source yields a result built from the latest pair. For example, if
    // source1 holds 3 and source2 changes to 5, the combiner gets 3 and 5.
    val combinerFunction = {
        result.value = combiner.apply(source1.value, source2.value)
    }

    // Because result.value is set directly, emissions must arrive on the main thread, which
    // LiveData observers do.
    result.addSource(source1) { combinerFunction() }
    // Passing the same LiveData instance as both sources makes this second addSource throw, since
    // MediatorLiveData rejects one source added with a different observer.
    result.addSource(source2) { combinerFunction() }

    return result
}

/**
 * Same scheme with three sources; any of the three may be null when the combiner runs.
 */
fun <T1, T2, T3, R> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    source3: LiveData<T3>,
    combiner: LiveDataFunction3<T1, T2, T3, R>
): LiveData<R> {
    val result = MediatorLiveData<R>()

    val combinerFunction = {
        result.value = combiner.apply(source1.value, source2.value, source3.value)
    }

    // When the result gains its first active observer, each source that already holds a value
    // emits it, so the combiner can run up to three times in a row and observers see the last
    // output.
    result.addSource(source1) { combinerFunction() }
    result.addSource(source2) { combinerFunction() }
    result.addSource(source3) { combinerFunction() }

    return result
}

/**
 * Four-source variant of the same scheme.
 */
fun <T1, T2, T3, T4, R> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    source3: LiveData<T3>,
    source4: LiveData<T4>,
    combiner: LiveDataFunction4<T1, T2, T3, T4, R>
): LiveData<R> {
    val result = MediatorLiveData<R>()

    val combinerFunction = {
        result.value = combiner.apply(source1.value, source2.value, source3.value, source4.value)
    }

    result.addSource(source1) { combinerFunction() }
    result.addSource(source2) { combinerFunction() }
    result.addSource(source3) { combinerFunction() }
    result.addSource(source4) { combinerFunction() }

    return result
}

/**
 * Five-source variant; values are passed to the combiner in parameter order.
 */
fun <T1, T2, T3, T4, T5, R> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    source3: LiveData<T3>,
    source4: LiveData<T4>,
    source5: LiveData<T5>,
    combiner: LiveDataFunction5<T1, T2, T3, T4, T5, R>
): LiveData<R> {
    val result = MediatorLiveData<R>()

    val combinerFunction = {
        result.value = combiner.apply(
            source1.value,
            source2.value,
            source3.value,
            source4.value,
            source5.value
        )
    }

    result.addSource(source1) { combinerFunction() }
    result.addSource(source2) { combinerFunction() }
    result.addSource(source3) { combinerFunction() }
    result.addSource(source4) { combinerFunction() }
    result.addSource(source5) { combinerFunction() }

    return result
}

/**
 * Six-source variant; no change is skipped, so equal consecutive results are still emitted.
 */
fun <T1, T2, T3, T4, T5, T6, R> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    source3: LiveData<T3>,
    source4: LiveData<T4>,
    source5: LiveData<T5>,
    source6: LiveData<T6>,
    combiner: LiveDataFunction6<T1, T2, T3, T4, T5, T6, R>
): LiveData<R> {
    val result = MediatorLiveData<R>()

    val combinerFunction = {
        result.value = combiner.apply(
            source1.value,
            source2.value,
            source3.value,
            source4.value,
            source5.value,
            source6.value
        )
    }

    result.addSource(source1) { combinerFunction() }
    result.addSource(source2) { combinerFunction() }
    result.addSource(source3) { combinerFunction() }
    result.addSource(source4) { combinerFunction() }
    result.addSource(source5) { combinerFunction() }
    result.addSource(source6) { combinerFunction() }

    return result
}

/**
 * Seven-source variant of the same scheme.
 */
fun <T1, T2, T3, T4, T5, T6, T7, R> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    source3: LiveData<T3>,
    source4: LiveData<T4>,
    source5: LiveData<T5>,
    source6: LiveData<T6>,
    source7: LiveData<T7>,
    combiner: LiveDataFunction7<T1, T2, T3, T4, T5, T6, T7, R>
): LiveData<R> {
    val result = MediatorLiveData<R>()

    val combinerFunction = {
        result.value = combiner.apply(
            source1.value,
            source2.value,
            source3.value,
            source4.value,
            source5.value,
            source6.value,
            source7.value
        )
    }

    result.addSource(source1) { combinerFunction() }
    result.addSource(source2) { combinerFunction() }
    result.addSource(source3) { combinerFunction() }
    result.addSource(source4) { combinerFunction() }
    result.addSource(source5) { combinerFunction() }
    result.addSource(source6) { combinerFunction() }
    result.addSource(source7) { combinerFunction() }

    return result
}

/**
 * Eight-source variant of the same scheme.
 */
fun <T1, T2, T3, T4, T5, T6, T7, T8, R> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    source3: LiveData<T3>,
    source4: LiveData<T4>,
    source5: LiveData<T5>,
    source6: LiveData<T6>,
    source7: LiveData<T7>,
    source8: LiveData<T8>,
    combiner: LiveDataFunction8<T1, T2, T3, T4, T5, T6, T7, T8, R>
): LiveData<R> {
    val result = MediatorLiveData<R>()

    val combinerFunction = {
        result.value = combiner.apply(
            source1.value,
            source2.value,
            source3.value,
            source4.value,
            source5.value,
            source6.value,
            source7.value,
            source8.value
        )
    }

    result.addSource(source1) { combinerFunction() }
    result.addSource(source2) { combinerFunction() }
    result.addSource(source3) { combinerFunction() }
    result.addSource(source4) { combinerFunction() }
    result.addSource(source5) { combinerFunction() }
    result.addSource(source6) { combinerFunction() }
    result.addSource(source7) { combinerFunction() }
    result.addSource(source8) { combinerFunction() }

    return result
}

/**
 * Nine-source variant, the largest arity offered.
 */
fun <T1, T2, T3, T4, T5, T6, T7, T8, T9, R> combineLatest(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    source3: LiveData<T3>,
    source4: LiveData<T4>,
    source5: LiveData<T5>,
    source6: LiveData<T6>,
    source7: LiveData<T7>,
    source8: LiveData<T8>,
    source9: LiveData<T9>,
    combiner: LiveDataFunction9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R>
): LiveData<R> {
    val result = MediatorLiveData<R>()

    val combinerFunction = {
        result.value = combiner.apply(
            source1.value,
            source2.value,
            source3.value,
            source4.value,
            source5.value,
            source6.value,
            source7.value,
            source8.value,
            source9.value
        )
    }

    result.addSource(source1) { combinerFunction() }
    result.addSource(source2) { combinerFunction() }
    result.addSource(source3) { combinerFunction() }
    result.addSource(source4) { combinerFunction() }
    result.addSource(source5) { combinerFunction() }
    result.addSource(source6) { combinerFunction() }
    result.addSource(source7) { combinerFunction() }
    result.addSource(source8) { combinerFunction() }
    // Every source shares one lambda, so which source fired has no effect on the output.
    result.addSource(source9) { combinerFunction() }

    // Callers get the mediator typed as read-only LiveData so they cannot add sources or set
    // values.
    return result
}
