package com.tormera.ui_utils.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import androidx.annotation.StringRes

import com.tormera.app_utils.application.localize
import com.tormera.app_utils.manager.ILocaleManager
import com.tormera.ui_utils.R
import com.google.android.material.button.MaterialButton
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class DSMaterialButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr), KoinComponent {
    private val localeManager: ILocaleManager by inject()
    var textId: Int? = null

    // Re-localizes from textId on every language change, so textId must stay current for the
    // button to follow the locale. -1 (no text id) is skipped.
    private val onLanguageChanged = Consumer<Locale> { locale ->
        textId?.let {
            if (it == -1) return@Consumer
            text = context.localize(locale, it)
        }
    }

    // The language subscription ends when the button leaves its window (a destroyed screen), so
    // the locale manager doesn't keep it, and starts again if the button comes back.
    private var languageChanges: Disposable? = null

    init {
        // Styled attributes and the language subscription are only set up for XML-inflated buttons
        // outside the layout preview.
        if (attrs != null && !this.isInEditMode) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.DSMaterialButton, 0, 0
            )

            // Recycle is in finally so the typed array is released even if localizing throws.
            try {
                textId = typedArray.getResourceId(R.styleable.DSMaterialButton_ds_button_text_id, -1)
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

    /**
     * -1 means no text and leaves textId and text unchanged. Otherwise the id is stored so later
     * language changes reuse it.
     */
    fun localizedText(textView: Button, @StringRes id: Int) {
        if (id == -1) return
        textId = id
        textView.context?.let {
            textView.text = it.localize(localeManager.language, id)
        }
    }
}
