/*
 * Supplies the context and the optional callback that adapter factories build with.
 */
package com.tormera.ui_utils.adapter.base

import android.content.Context

interface IListAdapterFactory {
    val context: Context

    val adapterCallback: IAdapterCallback?
}
