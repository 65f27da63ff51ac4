/*
 * Abstract PagerAdapter for the legacy ViewPager that turns each item of a list into an inflated
 * page view. Subclasses pick a layout per position and fill the view in bind. instantiateItem
 * inflates, attaches and then binds the page, and replaceAll swaps the list and makes every page
 * redraw.
 */
package com.tormera.ui_utils.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter

abstract class BaseViewPagerAdapter<T>(
    internal val context: Context
) : PagerAdapter() {

    /**
     * Read by getCount and instantiateItem; assigning it directly does not refresh the pager the
     * way replaceAll does.
     */
    var list: MutableList<T> = mutableListOf()

    @LayoutRes
    abstract fun getLayoutRes(position: Int): Int

    abstract fun bind(view: View, item: T, position: Int)

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    override fun getCount(): Int {
        return list.size
    }

    // Every shown page is made again after notifyDataSetChanged, so it binds the current items.
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            LayoutInflater.from(context).inflate(getLayoutRes(position), container, false)
        container.addView(view)
        bind(view, list[position], position)
        return view
    }

    fun replaceAll(list: MutableList<T>) {
        this.list = list
        notifyDataSetChanged()
    }
}
