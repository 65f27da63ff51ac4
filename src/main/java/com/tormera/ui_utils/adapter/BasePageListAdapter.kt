/*
 * Base Paging 3 adapter that publishes loading and empty-state signals through two PublishSubjects
 * fed by a load-state listener. It also offers lookups over the currently loaded snapshot.
 * Subclasses supply layout and bind as in a plain adapter, and null placeholder items are skipped
 * when binding.
 */
package com.tormera.ui_utils.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class BasePageListAdapter<T: Parcelable>(
    private val context: Context,
    diffCallback: DiffUtil.ItemCallback<T>
): PagingDataAdapter<T, BasePageListAdapter.ViewHolder>(diffCallback) {

    internal val itemCountObservable = PublishSubject.create<Boolean>()
    internal val loadingObservable = PublishSubject.create<Boolean>()

    init {
        addLoadStateListener {
            when {
                // The loading signal turns on only for a refresh into an empty list, so reloading
                // over existing rows emits nothing; a finished refresh turns it off, and an error
                // emits nothing.
                it.refresh is LoadState.Loading && itemCount == 0 -> loadingObservable.onNext(true)
                it.refresh is LoadState.NotLoading -> loadingObservable.onNext(false)
                else -> {}
            }
            when {
                // False is emitted only when the source refresh is done, no further pages remain
                // to append and no items are loaded; every other load-state change emits true.
                it.source.refresh is LoadState.NotLoading &&
                        it.append.endOfPaginationReached && itemCount < 1 ->
                    itemCountObservable.onNext(false)
                else -> itemCountObservable.onNext(true)
            }
        }
    }

    open class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    fun clearList(lifecycle: Lifecycle) {
        submitData(lifecycle, PagingData.empty())
    }

    fun find(predicate: (item: T) -> Boolean): T? {
        list.forEach {
            if (predicate(it)) return it
        }
        return null
    }

    fun get(position: Int?): T? = if (position == null) null
    else getItem(position)

    /**
     * Only the pages loaded so far, without placeholder slots, so an index from indexOf can differ
     * from an adapter position when placeholders are enabled.
     */
    val list: List<T> get() = snapshot().items

    fun indexOf(predicate: (item: T) -> Boolean): Int? {
        list.forEachIndexed { idx, item ->
            if (predicate(item)) return idx
        }
        return null
    }

    abstract fun bind(holder: ViewHolder, item: T, position: Int)
    abstract fun getLayoutRes(viewType: Int): Int

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int): Unit =
        bind(viewHolder, getItem(position) ?: return, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(context)
        .inflate(getLayoutRes(viewType), parent, false)
    )

    companion object {
        // These extension functions hand the internal subjects to callers typed as plain
        // Observables.
        fun <T: Parcelable> BasePageListAdapter<T>.itemCountResult(): Observable<Boolean> = itemCountObservable

        fun <T: Parcelable> BasePageListAdapter<T>.loading(): Observable<Boolean> = loadingObservable
    }
}
