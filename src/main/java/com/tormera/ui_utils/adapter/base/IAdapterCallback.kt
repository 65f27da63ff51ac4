/*
 * Empty marker type for the callback that list adapter factories may carry.
 */
package com.tormera.ui_utils.adapter.base

interface IAdapterCallback
