/*
 * Adapter factory that also builds fragment pager adapters, hosted either by a fragment or by an
 * activity, and it shares the inherited context and callback.
 */
package com.tormera.ui_utils.adapter.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tormera.ui_utils.adapter.BaseFragmentPagerAdapter

interface IPagerAdapterFactory : IListAdapterFactory {

    fun createPagerAdapter(
        fragment: Fragment
    ) : BaseFragmentPagerAdapter

    fun createPagerAdapter(
        activity: FragmentActivity
    ) : BaseFragmentPagerAdapter
}
