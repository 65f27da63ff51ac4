/*
 * Receives the href and target of a link tapped inside text built by ListTagHandler.
 */
package com.tormera.ui_utils.html

interface OnLinkClickListener {
    fun onLinkClicked(link: String, target: String)
}
