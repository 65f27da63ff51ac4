/*
 * Zero-length span markers noting where an open bullet, numbered or link item began.
 */
package com.tormera.ui_utils.html

sealed class Mark {
    object BulletListItem : Mark()
    class NumberListItem(val number: Int) : Mark()
    class LinkItem(val link: String, val target: String) : Mark()
}
