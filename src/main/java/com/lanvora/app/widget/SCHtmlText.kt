/*
 * Shows HTML-formatted text in Compose by hosting a platform TextView through AndroidView. The
 * factory styles the view once when it is created, so size, color, line height, typeface, gravity
 * and alignment come from the parameters as they were at that moment. The update block runs after
 * creation and on later recompositions, and it re-applies only the HTML text through fromHtml,
 * with tapped links opened by openUrl.
 */
package com.lanvora.app.widget

import android.graphics.Typeface
import android.os.Build
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.FontRes
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat

import com.tormera.ui_utils.extension.fromHtml
import com.tormera.ui_utils.extension.textColor
import com.tormera.ui_utils.extension.toPx
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.color
import com.lanvora.app.extension.openUrl

@Composable
fun SCHtmlText(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Start,
    style: TextStyle = MaterialTheme.typography.body2,
    textColor: Color = MaterialTheme.colors.onPrimary,
    fontStyle: FontStyle = FontStyle.Normal,
    fontSize: TextUnit = style.fontSize,
    lineHeight: TextUnit = style.lineHeight,
    @FontRes fontRes: Int = R.font.proxima_nova_regular
) {
    AndroidView(
        factory = { context ->
            TextView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // setTextSize(float) reads the number as sp, so 14.sp becomes 14 here.
                this.textSize = fontSize.value
                this.textColor = textColor.color()

                // An unspecified line height leaves the TextView's default line spacing in place.
                if (lineHeight != TextUnit.Unspecified) {

                    // setLineHeight exists only from API 28, so older versions reach the same
                    // height by adding extra spacing between lines.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        this.lineHeight = lineHeight.value.toPx<Float>().toInt()
                    } else {
                        // Extra spacing is the target height minus the font's own line spacing;
                        // e.g. a target of 24 px over a 19 px font line adds 5 px.
                        val spacingExtra = (lineHeight.value.toPx<Float>()) - paint.getFontMetricsInt(null)
                        setLineSpacing(spacingExtra, 1.0f)

                    }
                }

                // If the font resource cannot be found, the exception is swallowed and the
                // TextView keeps its default typeface.
                try {
                    // Only Italic maps to an italic style; any other FontStyle renders as normal.
                    setTypeface(
                        ResourcesCompat.getFont(context, fontRes),
                        if (fontStyle == FontStyle.Italic) Typeface.ITALIC else Typeface.NORMAL
                    )
                } catch (nf: Resources.NotFoundException) {
                }
                // Each branch sets gravity as a side effect and yields the matching textAlignment.
                // Left shares Start's values and Right shares End's, so both follow the text
                // direction, and Justify or any other value falls back to start.
                val textAlignView =
                    when (textAlign) {
                        TextAlign.Left -> {
                            gravity = Gravity.LEFT or Gravity.START
                            View.TEXT_ALIGNMENT_TEXT_START
                        }
                        TextAlign.Right -> {
                            gravity =
                                Gravity.RIGHT or
                                        Gravity.END
                            View.TEXT_ALIGNMENT_TEXT_END
                        }
                        TextAlign.Center -> {
                            gravity = Gravity.CENTER
                            View.TEXT_ALIGNMENT_CENTER
                        }
                        TextAlign.Start -> {
                            gravity = Gravity.LEFT or Gravity.START
                            View.TEXT_ALIGNMENT_TEXT_START
                        }
                        TextAlign.End -> {
                            gravity =
                                Gravity.RIGHT or
                                        Gravity.END
                            View.TEXT_ALIGNMENT_TEXT_END
                        }
                        else -> {
                            gravity = Gravity.LEFT or Gravity.START
                            View.TEXT_ALIGNMENT_TEXT_START
                        }
                    }
                textAlignment = textAlignView
            }
        },
        modifier = modifier,
        update = {
            it.fromHtml(
                text,
                false,
            ) { link, _ ->
                it.context.openUrl(link)
            }
        },
    )
}
