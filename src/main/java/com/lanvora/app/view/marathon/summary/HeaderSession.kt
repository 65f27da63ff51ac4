/*
 * Renders the header of a marathon summary screen from the passed state as one composable, fading
 * the whole header out as the caller's scroll offset grows. The fade is measured against the
 * height minus the spacing. On the FinishRun route it layers a cropped background image under a
 * centered title and body, both chosen from the success flag and the attempt counters. When an
 * address, humidity and temperature are all present, it adds a weather row with the location, an
 * icon loaded from state.weather, the temperature and the humidity. Text pieces show a placeholder
 * while state.initializing is true.
 */
package com.lanvora.app.view.marathon.summary

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import coil.compose.rememberImagePainter
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import com.lanvora.app.widget.SCIconText
import com.lanvora.app.widget.placeholder

@Composable
fun HeaderSession(
    modifier: Modifier = Modifier,
    height: Dp,
    spacing: Dp,
    scrollOffset: Dp,
    state: MarathonSummaryContract.State
) {
    // All visible strings go through this localization object, both resource lookups and translate
    // calls on state values such as the marathon name and address.
    val localization = LocalLocalization.current

    // This is the scroll distance over which the header fades. Dividing one Dp by another gives a
    // plain Float for alpha. For example, height 200dp and spacing 56dp give 144dp, so a
    // scrollOffset of 72dp yields alpha 0.5.
    val heightDiff = height - spacing
    // The weather row needs all three values, so an empty address or a null humidity or
    // temperature hides it. This check is also what lets the toString calls further down never see
    // a null.
    val showWeather = state.address.isNotEmpty() && state.humidity != null && state.temperature != null

    Box(
        // The header fades out as the scroll offset grows
        modifier = Modifier
            .background(SCColor.blue700)
            .alpha(1f - (scrollOffset / heightDiff))
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The background image is declared first so the content Column is stacked above it inside
        // the Box. Its height comes from the height parameter, not from the content.
        if (state.route == MarathonSummaryContract.Effect.Route.FinishRun) {
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height),
                painter = painterResource(id = R.mipmap.image_summary_bg),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
        }

        // The caller's modifier is applied to this inner Column, not to the outer Box that carries
        // the background and fade.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top spacer reserves the spacing area only when the title block or the weather
            // row will render. With neither shown, nothing is pushed down.
            if (showWeather || state.route == MarathonSummaryContract.Effect.Route.FinishRun) {
                Spacer(
                    modifier = Modifier.height(spacing)
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(SCDimen.paddingLarge),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (state.route == MarathonSummaryContract.Effect.Route.FinishRun) {
                    // Branch order matters: a failure with zero attempts left is checked before
                    // the general failure case. For example, success false with remainedAttempt 0
                    // gives the second failed title, with remainedAttempt 2 the first, and success
                    // true gives the completed title whatever the counters are.
                    val titleRun = when {
                        state.remainedAttempt == 0 && state.success == false -> {
                            localization.string(R.string.lbl_summary_challenge_failed_title_2)
                        }

                        state.success == false -> {
                            localization.string(R.string.lbl_summary_challenge_failed_title)
                        }

                        state.success -> {
                            localization.string(R.string.lbl_virtual_run_challenge_completed_title)
                        }

                        else -> {
                            ""
                        }
                    }

                    // While initializing, the placeholder modifier masks the title, so the chosen
                    // string is not shown yet.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .placeholder(visible = state.initializing),
                        text = titleRun,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h2,
                    )

                    // Completed and failed each have a variant for zero attempts left, which
                    // formats with maxAttempt instead of remainedAttempt. For example, success
                    // with remainedAttempt 1 formats the completed body with the translated
                    // marathon name and 1. Success with remainedAttempt 0 uses the second
                    // completed body with maxAttempt.
                    val bodyRun = when {
                        state.remainedAttempt == 0 && state.success -> {
                            localization.string(
                                R.string.lbl_summary_challenge_completed_body_2,
                                localization.translate(state.marathon),
                                state.maxAttempt
                            )
                        }

                        state.remainedAttempt == 0 && state.success == false -> {
                            localization.string(
                                R.string.lbl_summary_challenge_failed_body_2,
                                state.maxAttempt
                            )
                        }

                        state.success == false -> {
                            localization.string(
                                R.string.lbl_summary_challenge_failed_body,
                                state.remainedAttempt
                            )
                        }

                        state.success -> {
                            localization.string(
                                R.string.lbl_summary_challenge_completed_body,
                                localization.translate(state.marathon),
                                state.remainedAttempt
                            )
                        }

                        else -> {
                            ""
                        }
                    }

                    // The body sits paddingText below the title and is masked by the same
                    // initializing placeholder.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = SCDimen.paddingText)
                            .placeholder(visible = state.initializing),
                        text = bodyRun,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle1,
                    )

                    // This gap separates the challenge text from the weather row. It is one and a
                    // half times the extra large padding.
                    Spacer(modifier = Modifier.height(SCDimen.paddingExtraLarge * 1.5f))
                }

                if (showWeather) {
                    // SpaceBetween keeps the location at the start edge and the temperature and
                    // humidity group at the end edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // weight(1f, false) lets the address take the width left after the weather
                        // values without forcing it to fill that width. A long address therefore
                        // cannot push the temperature and humidity off the row.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f, false)
                        ) {
                            SCIconText(
                                modifier = Modifier
                                    .placeholder(visible = state.initializing),
                                text = localization.translate(state.address),
                                startIcon = R.drawable.icon_location,
                                color = Color.White,
                                style = MaterialTheme.typography.subtitle1
                            )
                        }
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium)
                        ) {
                            Row(
                                modifier = Modifier,
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(SCDimen.paddingTiny)
                            ) {
                                // The weather icon is loaded by Coil from state.weather at image
                                // size medium. The white tint recolors whatever image is loaded.
                                Icon(
                                    modifier = Modifier
                                        .size(SCDimen.imageMedium),
                                    painter = rememberImagePainter(
                                        data = state.weather
                                    ),
                                    contentDescription = null,
                                    tint = Color.White
                                )

                                // The temperature is stringified and inserted into the unit format
                                // string. It is not null here because showWeather already required
                                // it.
                                SCIconText(
                                    modifier = Modifier
                                        .placeholder(visible = state.initializing),
                                    text = localization.string(
                                        R.string.unit_summary_vut,
                                        state.temperature.toString()
                                    ),
                                    color = Color.White,
                                    style = MaterialTheme.typography.subtitle1
                                )
                            }
                            // Humidity uses its own drawable as a start icon rather than a loaded
                            // image, and is formatted into the percent unit string in the same way
                            // as the temperature.
                            SCIconText(
                                modifier = Modifier
                                    .placeholder(visible = state.initializing),
                                text = localization.string(
                                    R.string.unit_summary_percent,
                                    state.humidity.toString()
                                ),
                                startIcon = R.drawable.icon_humidity,
                                color = Color.White,
                                style = MaterialTheme.typography.subtitle1
                            )
                        }
                    }
                }
            }
        }
    }
}
