/*
 * Sets up a RecyclerView as a linear list with an optional divider, attaches a list or paged
 * adapter, and returns the view for chaining. Both public overloads share the private create,
 * which runs before the adapter is set.
 */
package com.tormera.ui_utils.extension

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormera.ui_utils.adapter.BaseListAdapter
import com.tormera.ui_utils.adapter.BasePageListAdapter
import com.tormera.ui_utils.decorator.DividerItemDecoration

private fun RecyclerView.create(
    orientation: Int,
    @DrawableRes divider : Int? = null,
    lastItemHasDivider : Boolean = false
) {
    layoutManager = LinearLayoutManager(context, orientation, false)
    divider?.let {
        val itemDecoration = DividerItemDecoration(context, orientation, lastItemHasDivider).apply {
            // The non-null assertion throws if the drawable resource resolves to null.
            setDrawable(ContextCompat.getDrawable(context, it)!!)
        }
        // The divider is added only when the view has no decoration yet, so calling create again
        // does not stack dividers; any decoration already on the view also keeps this one out.
        if (itemDecorationCount <= 0) {
           addItemDecoration(itemDecoration)
        }
    }
}

fun <T> RecyclerView.create(
    adapter : BaseListAdapter<T>,
    orientation: Int = RecyclerView.VERTICAL,
    @DrawableRes divider : Int? = null,
    lastItemHasDivider : Boolean = false
) : RecyclerView {
    create(orientation, divider, lastItemHasDivider)
    this.adapter = adapter
    return this
}

/**
 * Same setup as the list overload, but for a paged adapter whose items must be Parcelable.
 */
fun <T: Parcelable> RecyclerView.create(
    adapter : BasePageListAdapter<T>,
    orientation: Int = RecyclerView.VERTICAL,
    @DrawableRes divider : Int? = null,
    lastItemHasDivider : Boolean = false
) : RecyclerView {
    create(orientation, divider, lastItemHasDivider)
    this.adapter = adapter
    return this
}
