/*
 * Adds Kotlin extensions that set text, styles and compound drawables on an Android TextView.
 * fromHtml rewrites list and link tags, strips tabs and line breaks, and stores indentation
 * settings on ListTagHandler before Html parses the text. The handler's link callback is forwarded
 * to the caller's lambda. The make* helpers copy the current text with its spans into a
 * SpannableStringBuilder, add spans over case-insensitive matches, and set the result back, so
 * calls can be chained. makeLinks and fromHtml also install LinkMovementMethod so that clickable
 * spans receive taps.
 */
package com.tormera.ui_utils.extension

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat

import com.tormera.app_utils.extension.color
import com.tormera.ui_utils.html.LINK_TAG
import com.tormera.ui_utils.html.LI_TAG
import com.tormera.ui_utils.html.ListTagHandler
import com.tormera.ui_utils.html.OL_TAG
import com.tormera.ui_utils.html.OnLinkClickListener
import com.tormera.ui_utils.html.UL_TAG

import java.util.regex.Pattern

fun TextView.fromHtml(
    text: String?,
    withIndentationPrefix: Boolean = true,
    indentationExtraSpace: Int = 10.toPx(),
    indentationFixWidth: Int = 24.toPx(),
    imageGetter: Html.ImageGetter? = null,
    onLinkClick: ((link: String, target: String) -> Unit)? = null
) {
    // Blank or null input clears the view and returns before the movement method or the
    // ListTagHandler settings are touched.
    if (text.isNullOrBlank()) {
        setText("")
        return
    }

    // Rename link and list tags so that ListTagHandler handles them instead of Html
    val html = text
        .replace("<a", "<$LINK_TAG")
        .replace("</a>", "</$LINK_TAG>")
        .replace("<ul", "<$UL_TAG")
        .replace("</ul>", "</$UL_TAG>")
        .replace("<ol", "<$OL_TAG")
        .replace("</ol>", "</$OL_TAG>")
        .replace("<li", "<$LI_TAG")
        .replace("</li>", "</$LI_TAG>")

    // Tabs, carriage returns and newlines are removed rather than turned into spaces, so
    // "one\ntwo" is rendered as "onetwo".
    val patternWhitespace = Pattern.compile("[\t\r\n]")
    val matcherWhitespace = patternWhitespace.matcher(html)
    val sanitizedHtmlText = matcherWhitespace.replaceAll("")

    // These values are written to shared ListTagHandler settings rather than passed to the handler
    // instance, so they must be assigned before Html.fromHtml runs, and they stay in place for
    // later parses.
    ListTagHandler.withIndentationPrefix = withIndentationPrefix
    ListTagHandler.indentationExtraSpace = indentationExtraSpace
    ListTagHandler.indentationFixWidth = indentationFixWidth

    val htmlText = Html.fromHtml(
        "<p></p>$sanitizedHtmlText",
        Html.FROM_HTML_MODE_LEGACY,
        imageGetter,
        ListTagHandler(object : OnLinkClickListener {
            // The listener always exists, but it forwards a click only when the caller supplied
            // onLinkClick.
            override fun onLinkClicked(link: String, target: String) {
                onLinkClick?.invoke(link, target)
            }
        })
    )

    this.setText(htmlText)
    // Without LinkMovementMethod, the spans produced for links would not react to taps.
    this.movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Reading gives the default color of the current tint list, or null if none is set. Writing null
 * clears the tint.
 */
var TextView.drawableTint: Int?
    get() = compoundDrawableTintList?.defaultColor
    set(value) {
        TextViewCompat.setCompoundDrawableTintList(
            this,
            value?.let { ColorStateList.valueOf(it) }
        )
    }

/**
 * The setter replaces all four compound drawables, so setting a left drawable removes any top,
 * right or bottom drawable.
 */
var TextView.leftDrawable: Drawable?
    get() = if (compoundDrawables.isNotEmpty()) compoundDrawables[0] else null
    set(value) {
        setCompoundDrawablesWithIntrinsicBounds(value, null, null, null)
    }

/**
 * Like leftDrawable, the setter clears the other three positions. Index 2 is the right slot.
 */
var TextView.rightDrawable: Drawable?
    get() = if (compoundDrawables.isNotEmpty()) compoundDrawables[2] else null
    set(value) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, value, null)
    }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) {
        setTextColor(value)
    }

/**
 * The getter returns the current typeface's style flags, while the setter takes a font resource
 * id. A value of 0 is ignored, null resets the typeface, and nothing is loaded in edit mode.
 */
var TextView.typeFace: Int?
    get() = typeface.style
    set(value) {
        if ((value == null || value != 0) && isInEditMode.not()) {
            typeface = if (value == null) null else ResourcesCompat.getFont(context, value)
        }
    }

/**
 * Sizes are passed to AbsoluteSizeSpan with dip = true, so each Int is read as dp.
 */
fun TextView.makeSizes(
    vararg textsToSize: Pair<String, Int>
): TextView {
    val spannable = SpannableStringBuilder(text)
    for (pair in textsToSize) {
        try {
            val boldStart = pair.first
            // An empty search would match at the same place forever; it marks nothing.
            if (boldStart.isEmpty()) continue
            var indexOfBold: Int
            val sizeOfText = text.length
            var startPosition = 0
            val sizeOfBoldText = boldStart.length

            // Each search resumes at the end of the last match, so matches never overlap. For "Aa
            // aa" and "aa", spans cover 0..2 and 3..5, then indexOf returns -1 and the loop ends.
            do {
                indexOfBold = text
                    .indexOf(
                        boldStart,
                        startPosition,
                        true
                    )
                val endPosition = indexOfBold + sizeOfBoldText
                startPosition = endPosition

                // When there is no match, continue jumps to the while check, and the -1 index ends
                // the loop without adding a span.
                if (indexOfBold < 0 || endPosition > sizeOfText) continue

                spannable.setSpan(
                    AbsoluteSizeSpan(pair.second, true),
                    indexOfBold,
                    endPosition,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            } while (indexOfBold != -1)
        } catch (exception: IndexOutOfBoundsException) {
            // Returning here skips setText, so spans added for earlier pairs are not applied.
            return this
        }
    }
    setText(spannable, TextView.BufferType.SPANNABLE)
    return this
}

fun TextView.makeBolds(
    vararg textsToBold: String
): TextView {
    val spannable = SpannableStringBuilder(text)
    try {
        // With no phrases, the text is left exactly as it was.
        if (textsToBold.isEmpty()) return this
        for (boldStart in textsToBold) {
            if (boldStart.isEmpty()) continue
            var indexOfBold: Int
            val sizeOfText = text.length
            var startPosition = 0
            val sizeOfBoldText = boldStart.length

            do {
                indexOfBold = text
                    .indexOf(
                        boldStart,
                        startPosition,
                        true
                    )
                val endPosition = indexOfBold + sizeOfBoldText
                startPosition = endPosition

                if (indexOfBold < 0 || endPosition > sizeOfText) continue

                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    indexOfBold,
                    endPosition,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            } while (indexOfBold != -1)
        }
    } catch (exception: IndexOutOfBoundsException) {
        // As in makeSizes, an out-of-range span leaves the view's text unchanged.
        return this
    }

    setText(spannable, TextView.BufferType.SPANNABLE)
    return this
}

fun TextView.makeHighlights(
    vararg textsToHighlight: Pair<String, Int>
): TextView {
    val spannable = SpannableStringBuilder(text)
    for (pair in textsToHighlight) {
        try {
            val boldStart = pair.first
            // An empty search would match at the same place forever; it marks nothing.
            if (boldStart.isEmpty()) continue
            var indexOfBold: Int
            val sizeOfText = text.length
            var startPosition = 0
            val sizeOfBoldText = boldStart.length

            do {
                indexOfBold = text
                    .indexOf(
                        boldStart,
                        startPosition,
                        true
                    )
                val endPosition = indexOfBold + sizeOfBoldText
                startPosition = endPosition

                if (indexOfBold < 0 || endPosition > sizeOfText) continue

                // Each pair's Int is used directly as the foreground color value for its matches.
                spannable.setSpan(
                    ForegroundColorSpan(pair.second),
                    indexOfBold,
                    endPosition,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            } while (indexOfBold != -1)
        } catch (exception: IndexOutOfBoundsException) {
            return this
        }
    }
    setText(spannable, TextView.BufferType.SPANNABLE)
    return this
}

fun TextView.makeLinks(
    vararg links: Pair<String, View.OnClickListener>
): TextView {
    val spannableString = SpannableStringBuilder(text)
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                link.second.onClick(view)
            }
        }
        try {
            val clickableText = link.first
            // Only the first case-insensitive match gets a span. If a phrase is absent, indexOf
            // returns -1, setSpan throws, and the method returns without applying any link.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            spannableString.setSpan(
                clickableSpan,
                this.text.indexOf(clickableText, ignoreCase = true),
                this.text.indexOf(clickableText, ignoreCase = true) + clickableText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (exception: IndexOutOfBoundsException) {
            return this
        }
    }
    this.movementMethod = LinkMovementMethod.getInstance()
    setText(spannableString, TextView.BufferType.SPANNABLE)
    return this
}

fun TextView.makeUnderline(
    @ColorInt color: Int?
) {
    // The underline flag is set on the view's paint, so it applies to the whole text, not to a
    // span.
    this.paint.isUnderlineText = true
    if (color != null) {
        // The color is resolved through context.color before it is applied. A null color keeps the
        // current text color.
        this.setTextColor(this.context.color(color))
    }
}
