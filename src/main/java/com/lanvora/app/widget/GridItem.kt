/*
 * Immutable headline and body text for one grid entry.
 */
package com.lanvora.app.widget

data class GridItem(val headline: String, val body: String)
