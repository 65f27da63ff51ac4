/*
 * Renders the main screen's header: a centered italic slogan drawn by SCHtmlText and, below it,
 * the marathon's start and end dates joined by a dash. Everything shown comes from
 * AppContract.State and the current LocalLocalization, which supplies both the slogan translation
 * and the locale for the dates.
 */
package com.lanvora.app.view.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.formatToDate
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.translate
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.widget.SCHtmlText

@Composable
fun HeaderSession(
    state: AppContract.State,
    onEvent: (AppContract.Event) -> Unit = {}
) {
    // region Variables

    // Contexts
    val localization = LocalLocalization.current

    // endregion Variables

    // region Layouts

    Column(
        modifier = Modifier.padding(
            start = SCDimen.paddingLarger,
            end = SCDimen.paddingLarger,
            bottom = SCDimen.paddingLarge),
        verticalArrangement = Arrangement.spacedBy(SCDimen.paddingText),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The slogan adds its own horizontal paddingLarger to the column's, so the text is inset
        // by twice that per side. Font size is 0.9 of headline2, but line height is 1.3 of the
        // unscaled headline2 value, forced to sp; for a 20sp headline2 that gives 18sp text on
        // 26sp lines.
        SCHtmlText(
            modifier = Modifier.fillMaxWidth().padding(
                start = SCDimen.paddingLarger,
                end = SCDimen.paddingLarger,
                top = SCDimen.paddingText
            ),
            text = localization.translate(state.slogan),
            textAlign = TextAlign.Center,
            fontStyle = FontStyle.Italic,
            fontSize = SCDimen.textSizeHeadline2 * 0.9f,
            lineHeight = TextUnit(SCDimen.textSizeHeadline2.value * 1.3f, TextUnitType.Sp),
            fontRes = R.font.poppins_extrabold
        )


        // Both ends of the range are formatted with the same localization locale and joined by a
        // spaced dash. The colour is set to white explicitly, so it overrides any colour from the
        // h3 style.
        Text(
            text = "${state.marathonStartAt.formatToDate(localization.locale)} - ${state.marathonEndAt.formatToDate(localization.locale)}",
            color = Color.White,
            style = MaterialTheme.typography.h3,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }

    // endregion Layouts
}
