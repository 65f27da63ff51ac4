/*
 * Tag names ListTagHandler.handleTag matches for unordered lists, ordered lists, items and links.
 */
package com.tormera.ui_utils.html

const val UL_TAG = "unordered"
const val LI_TAG = "listItem"
const val OL_TAG = "ordered"
const val LINK_TAG = "hrefItem"
