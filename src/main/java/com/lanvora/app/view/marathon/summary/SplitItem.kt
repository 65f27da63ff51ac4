package com.lanvora.app.view.marathon.summary

/**
 * One row of the splits table, already formatted for display; isTitle marks the header row.
 */
data class SplitItem(val km: String, val time: String, val pace: String, val isTitle: Boolean = false)
