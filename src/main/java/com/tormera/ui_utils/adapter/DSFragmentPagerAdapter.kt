/*
 * Fragment pager adapter that keeps its pages in the inherited fragments list. add only appends,
 * replace swaps one slot and notifies just that index, and replaceAll swaps the whole list
 * reference and notifies a full change.
 */
package com.tormera.ui_utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class DSFragmentPagerAdapter : BaseFragmentPagerAdapter {

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

    constructor(fragment: Fragment) : super(fragment)

    override fun add(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun replace(index: Int, fragment: Fragment) {
        fragments[index] = fragment
        notifyItemChanged(index)
    }

    override fun replaceAll(fragments: MutableList<Fragment>) {
        this.fragments = fragments
        notifyDataSetChanged()
    }
}
