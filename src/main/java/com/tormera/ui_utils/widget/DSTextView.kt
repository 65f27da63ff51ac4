/*
 * Shows text resolved from a string resource id and format arguments through the locale manager,
 * and resolves it again whenever the language changes. The id comes from the ds_button_text_id
 * attribute, the textId setter or localizedText. The language subscription is made once in init,
 * disposed on detach and renewed on reattach. Drawing also moves the left compound drawable when
 * the text wraps to several lines.
 */
package com.tormera.ui_utils.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

import com.tormera.app_utils.application.localize
import com.tormera.app_utils.manager.ILocaleManager
import com.tormera.ui_utils.R
import com.tormera.ui_utils.extension.leftDrawable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import kotlin.math.roundToInt

open class DSTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatTextView(context, attrs, defStyleAttr), KoinComponent {
    private val localeManager: ILocaleManager by inject()
    @StringRes
    var textId: Int? = null
        set(value) {
            if (value != null && value != -1) {
                text = context.localize(localeManager.language, value, *textArgs)
            }
            field = value
        }
    var textArgs: Array<out Any> = arrayOf()

    /**
     * Uses the locale carried by the event rather than localeManager.language.
     */
    private val onLanguageChanged = Consumer<Locale> {
        textId?.let { id ->
            if (id == -1) return@Consumer
            text = context.localize(it, id, *textArgs)
        }
    }

    // The language subscription ends when the view leaves its window (a destroyed screen), so the
    // locale manager doesn't keep it, and starts again if the view comes back.
    private var languageChanges: Disposable? = null

    init {
        // In the layout editor nothing is read or subscribed, so the lazily injected locale
        // manager is never touched.
        if (!isInEditMode) {
            init(attrs)
        }
    }

    private fun init(attrs: AttributeSet?) {
        // A view built without attributes gets no subscription, and onAttachedToWindow only renews
        // a disposed one, so such a view doesn't follow language changes.
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.DSTextView, 0, 0
            )

            try {
                textId = typedArray.getResourceId(R.styleable.DSTextView_ds_button_text_id, -1)
                localizedText(this, textId ?: -1)
            } finally {
                typedArray.recycle()
            }
            languageChanges = localeManager.onLanguageChanged?.subscribe(onLanguageChanged)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (languageChanges?.isDisposed == true) languageChanges = localeManager.onLanguageChanged?.subscribe(onLanguageChanged)
    }

    override fun onDetachedFromWindow() {
        languageChanges?.dispose()
        super.onDetachedFromWindow()
    }

    fun localizedText(textView: TextView, @StringRes id: Int, vararg args: Any) {
        if (id == -1) return
        // The textId setter renders with the old arguments first; the localize call below renders
        // again with the new args.
        textId = id
        textArgs = args
        textView.context?.let {
            textView.text = it.localize(localeManager.language, id, *args)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (!TextUtils.isEmpty(text)) {
            val drawables = compoundDrawables

            // Only index 0, the left drawable, is handled.
            drawables[0]?.let { first ->
                if (lineCount == 1) {
                    leftDrawable = first
                } else {
                    onMultipleLineTextDraw(first, canvas)
                }
            }
        }

        super.onDraw(canvas)
    }

    /**
     * Moves the drawable's bounds up by translateY, lifting it from the vertically centred spot
     * toward the first line. Example: canvas height 200, textTopSpace 8, paddings 10 and 10 and
     * lineHeight 40 give 100-8-5-5-10 = 72, so the bounds run from -72 to drawableHeight-72.
     */
    open fun onMultipleLineTextDraw(compoundDrawables: Drawable, canvas: Canvas?) {
        val fontMetrics = paint.fontMetricsInt
        val bounds = Rect()
        paint.getTextBounds(text.toString(), 0, text.length, bounds)
        val textTopSpace = (bounds.top - fontMetrics.top).toFloat().roundToInt()
        val drawableHeight = compoundDrawables.intrinsicHeight
        // Without a canvas, height is taken as minus the drawable height.
        val height = canvas?.height ?: (0 - drawableHeight)
        val translateY = (height / 2 - textTopSpace - paddingTop / 2 - paddingBottom / 2) - lineHeight / 4
        compoundDrawables.setBounds(0, -translateY, compoundDrawables.intrinsicWidth, drawableHeight - translateY)
    }
}
