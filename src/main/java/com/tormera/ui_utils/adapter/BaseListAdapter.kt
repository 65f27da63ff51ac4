/*
 * Generic RecyclerView adapter over a mutable list: subclasses supply a layout per view type and a
 * bind step. The add, remove and replace helpers change the list and then send the matching
 * fine-grained notification, so only the affected rows are redrawn. Because the view type equals
 * the position, each row can inflate its own layout, but holders are not shared between positions.
 */
package com.tormera.ui_utils.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T>(
    val context: Context,
    var list: MutableList<T> = mutableListOf()
): RecyclerView.Adapter<BaseListAdapter.ViewHolder>() {

    override fun getItemCount() = list.size

    /** Each position gets its own view type, which is passed to [getLayoutRes]. */
    override fun getItemViewType(position: Int) = position
    abstract fun bind(holder: ViewHolder, item: T, position: Int)
    abstract fun getLayoutRes(viewType: Int): Int

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) =
        bind(viewHolder, list[position], position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(getLayoutRes(viewType), parent, false))

    class ViewHolder(val view: View): RecyclerView.ViewHolder(view)

    open fun add(item: T) {
        list.add(item)
        notifyItemInserted(itemCount - 1)
    }

    fun add(list: Collection<T>) {
        this.list.addAll(list.toMutableList())
        // The start index is the new size minus the count added: 5 items plus 3 new gives a size
        // of 8, so the range runs from 8 − 3 = 5 for 3 items.
        notifyItemRangeInserted(this.list.size - list.size, list.size)
    }

    open fun add(index: Int, list: Collection<T>) {
        this.list.addAll(index, list)
        notifyItemRangeInserted(index, list.size)
    }

    open fun add(index: Int, item: T) {
        this.list.add(index, item)
        notifyItemInserted(index)
    }

    /**
     * Null for any position at or past the end, e.g. position 4 with 4 items gives 4 + 1 > 4.
     */
    fun getItem(position: Int): T? = if (position + 1 > itemCount) null
    else list[position]

    open fun remove(items: Collection<T>) {
        items.map {
            val index = list.indexOf(it)
            // An item no longer in the list is skipped; the ones after it are still removed.
            if (index == -1) return@map
            list.remove(it)
            notifyItemRemoved(index)
        }
    }

    open fun remove(item: T) {
        val index = list.indexOf(item)
        if (index == -1) return
        list.remove(item)
        notifyItemRemoved(index)
    }

    open fun replace(item: T, predicate: (el: T) -> Boolean) {
        // Keeps the first index whose element matches; once it is set, later matches are ignored,
        // but the loop still visits every element.
        var index = -1
        list.forEachIndexed { idx, t ->
            if (index == -1) index = if (predicate(t)) idx
            else -1
        }

        if (index == -1) return
        list[index] = item
        notifyItemChanged(index)
    }

    open fun replaceAll(list: Collection<T>) {
        this.list = list.toMutableList()
        notifyDataSetChanged()
    }
}
