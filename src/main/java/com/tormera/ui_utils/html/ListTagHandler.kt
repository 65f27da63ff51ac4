/*
 * Turns custom list and link tags met during Html.fromHtml parsing into spans on the output text.
 * Each opening tag pushes a ListTag on a stack and drops a zero-length Mark at the text's end. The
 * matching closing tag replaces that mark with a TextLeadingMarginSpan or URLSpan covering
 * everything appended since. Companion counters track closed items per nesting depth, so nested
 * ordered lists can read like "2.1" when withIndentationPrefix is set. Tags must arrive in
 * document order with each li inside an ol or ul, since li calls peek on the stack.
 */
package com.tormera.ui_utils.html

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import com.tormera.ui_utils.extension.toPx
import java.util.Stack
import org.xml.sax.XMLReader

class ListTagHandler @JvmOverloads constructor(private val onLinkClickListener: OnLinkClickListener? = null) : Html.TagHandler {

    companion object {
        /**
         * Items closed so far at depths 0, 1 and 2; a nested ordered list reads them to build its
         * prefix.
         */
        var orderIndex = 0
        var layer1Index = 0
        var layer2Index = 0

        /**
         * Only whether these are empty is read, choosing how many counters the prefix uses.
         */
        val layer1 = ArrayList<Int>()
        val layer2 = ArrayList<Int>()
        val layer3 = ArrayList<Int>()

        /**
         * When false, every ordered item is labelled "n." whatever its depth.
         */
        var withIndentationPrefix = false
        /**
         * Converted by toPx once, when the companion first loads; indentationExtraSpace adds
         * margin per depth to prefixed numbered items.
         */
        var indentationFixWidth = 24.toPx<Float>().toInt()
        var indentationExtraSpace = 10.toPx<Float>().toInt()

        /**
         * Puts items on their own lines so each margin span covers whole paragraphs; empty text
         * gets no leading newline.
         */
        private fun appendNewLine(text: Editable) {
            if (text.isNotEmpty() && text.last() != '\n') {
                text.append("\n")
            }
        }

        /**
         * Picks the last matching mark that getSpans returns, taken as the most recently opened
         * item.
         */
        private inline fun <reified T : Mark?> Spanned.getLast() =
            getSpans(0, length, T::class.java).lastOrNull()

        /**
         * Turns a mark into a real span running from the mark's position to the current end of the
         * text.
         */
        private fun Spannable.setSpanFromMark(mark: Mark, what: Any) {
            val start = getSpanStart(mark)
            val end = length
            removeSpan(mark)

            // An empty item gets no style span
            if (end != start) {
                setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        /**
         * SPAN_MARK_MARK keeps the zero-length mark in front of text appended at its position, so
         * it keeps pointing at the item's first character.
         */
        private fun Spannable.start(mark: Mark) =
            setSpan(mark, length, length, Spanned.SPAN_MARK_MARK)
    }

    /**
     * Open lists and links, innermost on top; size minus one is the depth passed as indentation.
     */
    private val lists = Stack<ListTag>()

    /**
     * The counters are shared by all instances, so each new handler restarts numbering.
     */
    init {
        layer1.clear()
        layer2.clear()
        layer3.clear()
        orderIndex = 0
        layer1Index = 0
        layer2Index = 0
    }

    // Reads an attribute of the element being parsed through the parser's internal fields;
    // attributes are stored in groups of five entries, name at +1 and value at +4
    private fun getAttr(xmlReader: XMLReader, attr: String): String {
        try {
            val elementField = xmlReader.javaClass.getDeclaredField("theNewElement")
            elementField.isAccessible = true
            val element = elementField[xmlReader]
            val attsField = element.javaClass.getDeclaredField("theAtts")
            attsField.isAccessible = true
            val atts = attsField[element]
            val dataField = atts.javaClass.getDeclaredField("data")
            dataField.isAccessible = true
            val data = dataField[atts] as? Array<String> ?: return ""
            val lengthField = atts.javaClass.getDeclaredField("length")
            lengthField.isAccessible = true
            val len = lengthField[atts] as Int
            for (i in 0 until len) {
                if (attr == data[i * 5 + 1]) {
                    return data[i * 5 + 4]
                }
            }
            return ""
        } catch (e: Exception) {
            return ""
        }
    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag) {
            OL_TAG -> {
                if (opening) {
                    // Opening at depth 1 or 2 records that a parent level exists, which selects
                    // the prefix form below.
                    when (lists.size) {
                        1 -> layer1.add(lists.size)
                        2 -> layer2.add(layer1.size)
                    }

                    // Example: after the first top-level item closes, orderIndex is 1, so an ol
                    // opened inside the second item gets prefix "2." and its items read "2.1",
                    // "2.2".
                    val orderListIndentation = when {
                        withIndentationPrefix -> {
                            when {
                                layer3.isNotEmpty() -> "${orderIndex + 1}.${layer1Index + 1}.${layer2Index + 1}."
                                layer2.isNotEmpty() -> "${orderIndex + 1}.${layer1Index + 1}."
                                layer1.isNotEmpty() -> "${orderIndex + 1}."
                                else -> ""
                            }
                        }
                        else -> ""
                    }
                    lists.push(OrderedList(orderListIndentation))
                } else {
                    // Closing a list resets its own depth's counter, so a later sibling list at
                    // that depth restarts at 1.
                    when (lists.size - 1) {
                        0 -> orderIndex = 0
                        1 -> {
                            layer1Index = 0
                            layer1.clear()
                        }
                        2 -> {
                            layer2Index = 0
                            layer2.clear()
                        }
                    }
                    lists.pop()
                }
            }
            UL_TAG -> {
                if (opening) {
                    lists.push(UnorderedList())
                } else {
                    lists.pop()
                }
            }
            LI_TAG -> {
                if (opening) {
                    lists.peek().openItem(output)
                } else {
                    // Counting at close means a list nested inside an open item sees only earlier
                    // items, and the prefix's +1 turns that into this item's number.
                    val index = lists.size - 1
                    when (index) {
                        0 -> orderIndex++
                        1 -> layer1Index++
                        2 -> layer2Index++
                    }
                    lists.peek().closeItem(output, index)
                }
            }
            LINK_TAG -> {
                if (opening) {
                    val linkHref = getAttr(xmlReader, "href")
                    val linkTarget = getAttr(xmlReader, "target")

                    val link = Link(linkHref, linkTarget, onLinkClickListener)
                    // Links share the list stack, so while open they add one to lists.size.
                    lists.push(link)
                    lists.peek().openItem(output)
                } else {
                    lists.peek().closeItem(output, 0)
                    lists.pop()
                }
            }
        }
    }

    private interface ListTag {
        fun openItem(text: Editable)
        fun closeItem(text: Editable, indentation: Int)
    }

    private class UnorderedList : ListTag {

        override fun openItem(text: Editable) {
            appendNewLine(text)
            text.start(Mark.BulletListItem)
        }

        override fun closeItem(text: Editable, indentation: Int) {
            appendNewLine(text)
            val mark = text.getLast<Mark.BulletListItem>()
            if (mark != null) {
                text.setSpanFromMark(
                    mark,
                    TextLeadingMarginSpan(string = "•", indentation = indentation, marginWidth = indentationFixWidth, mark = mark)
                )
            }
        }
    }

    private class OrderedList(private val prefix: String) : ListTag {

        /**
         * Next item number, starting at 1 for each new list.
         */
        var index = 1

        override fun openItem(text: Editable) {
            appendNewLine(text)
            text.start(Mark.NumberListItem(index++))
        }

        override fun closeItem(text: Editable, indentation: Int) {
            appendNewLine(text)
            val mark = text.getLast<Mark.NumberListItem>()
            if (mark != null) {
                // With a prefix the label has no trailing dot, so "2." plus 3 gives "2.3";
                // otherwise it reads "3.".
                text.setSpanFromMark(
                    mark,
                    TextLeadingMarginSpan(
                        withPrefix = prefix.isNotEmpty(),
                        string = if (prefix.isNotEmpty()) "$prefix${mark.number}" else "${mark.number}.",
                        indentation = indentation,
                        marginWidth = indentationFixWidth,
                        mark = mark
                    )
                )
            }
        }
    }

    /**
     * Makes the enclosed text clickable, reporting href and target to the listener.
     */
    private class Link(val link: String, val target: String, val listener: OnLinkClickListener? = null) : ListTag {
        override fun openItem(text: Editable) {
            text.start(Mark.LinkItem(link, target))
        }

        override fun closeItem(text: Editable, indentation: Int) {
            val mark = text.getLast<Mark.LinkItem>()
            val start = text.getSpanStart(mark)
            val end = text.length
            // Nothing is spanned when the mark is not found in the text or the link text is empty.
            if (start >= 0 && start != end && start <= end) {
                val linkString = text.subSequence(start, end).toString()
                text.removeSpan(mark)
                text.setSpan(
                    object : URLSpan(linkString) {
                        override fun onClick(widget: View) {
                            listener?.onLinkClicked(mark?.link ?: return, mark.target)
                        }
                    },
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
