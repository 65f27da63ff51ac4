/*
 * Base ViewPager2 adapter that serves pages straight from the mutable fragments list and uses each
 * fragment's hashCode as its item id. containsItem checks ids against the current list, which lets
 * FragmentStateAdapter tell which saved pages still exist after the list changes. Subclasses
 * define how pages are added and replaced.
 */
package com.tormera.ui_utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class BaseFragmentPagerAdapter: FragmentStateAdapter {
    var fragments = mutableListOf<Fragment>()
    private fun getPageIds(): List<Long> = fragments.map { it.hashCode().toLong() }

    override fun containsItem(itemId: Long): Boolean = getPageIds().contains(itemId)
    override fun createFragment(position: Int): Fragment = fragments[position]
    override fun getItemCount() = fragments.size
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    constructor(fragment: Fragment): super(fragment)
    constructor(fragmentActivity: FragmentActivity): super(fragmentActivity)
    abstract fun add(fragment: Fragment)
    abstract fun replace(index: Int, fragment: Fragment)
    abstract fun replaceAll(fragments: MutableList<Fragment>)
}
