/*
 * Builds the home screen's banner card, which shows a cropped picture, a headline, an optional
 * remaining-attempts line and action buttons, each picked from flags on AppContract.State. The
 * composable only reads state and reports taps by sending AppContract.Event.Navigate values to
 * onEvent, so the caller decides what navigation does. The picture, the headline and the buttons
 * each test the flags in their own order. A change to one priority must be made in the others too,
 * or the picture and the text can disagree.
 */
package com.lanvora.app.view.main

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.formatToLocalDateTime
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.widget.SCPrimaryButton

/**
 * Stateless banner for the home screen. With the default onEvent, every tap is ignored.
 */
@Composable
fun BannerSession(
    state: AppContract.State,
    onEvent: (AppContract.Event) -> Unit = {}
) {
    // Supplies both the string lookups and the locale used to format the event start date.
    val localization = LocalLocalization.current
    // Only the start side is padded and children align to End, so the card meets the right edge of
    // the screen, matching its corners, which are rounded only on the start side.
    Column(modifier = Modifier.padding(start = SCDimen.paddingLarger),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        // Height comes from the width: a 345dp wide card is about 300dp tall (345 / 1.15). Box
        // stacks children in order, so the image is drawn first and the text column lies over it.
        Box(
            modifier = Modifier
                .background(
                    SCColor.blue50,
                    shape = RoundedCornerShape(
                        topStart = SCDimen.radiusLarger,
                        bottomStart = SCDimen.radiusLarger
                    )
                )
                .fillMaxWidth()
                .aspectRatio(1.15f),
            contentAlignment = Alignment.TopStart
        ) {
            // Checks run in this order: logged out, then either not-started flag, then period
            // ended, then submitted or all attempts finished, otherwise the run image. For
            // example, when logged in with periodEnded and recordSubmitted both true, the thanks
            // image wins because periodEnded is tested first.
            val image: Int = if (!state.isLoggedIn) {
                R.mipmap.image_home_prelogin
            } else if (state.periodNotStarted || state.eventNotStart) {
                R.mipmap.image_home_run
            } else if (state.periodEnded) {
                R.mipmap.image_home_thanks
            } else if (state.recordSubmitted || state.finishedAllAttempt) {
                R.mipmap.image_home_finish_all
            } else {
                R.mipmap.image_home_run
            }
            // Decorative only, with no content description. Crop fills the whole box and trims
            // whatever overflows the 1.15 ratio.
            Image(
                painter = painterResource(id = image),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                contentScale = ContentScale.Crop,
            )
            // Overlay column for the controls and text, padded on all sides so nothing touches the
            // card edge.
            Column(
                modifier = Modifier.fillMaxWidth()
                    .fillMaxHeight()
                    .padding(
                        start = SCDimen.paddingLarger,
                        top = SCDimen.paddingSmall,
                        bottom = SCDimen.paddingSmall,
                        end = SCDimen.paddingSmall
                    ),
                horizontalAlignment = Alignment.Start
            ) {
                // TopEnd alignment puts the alert icon in the top-right corner, above the
                // headline.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopEnd
                ) {
                    // Tapping the icon asks for navigation to the regulations screen. The height
                    // is capped at buttonTiny so the icon row stays short.
                    IconButton(
                        onClick = {
                            onEvent(
                                AppContract.Event.Navigate(
                                    AppContract.Effect.Navigation.ToRegulations
                                )
                            )
                        },
                        modifier = Modifier.height(SCDimen.buttonTiny),
                        content = {
                            Icon(
                                imageVector = ImageVector.vectorResource(id = R.drawable.icon_home_alert),
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.TopEnd),
                                tint = SCColor.blue700
                            )
                        }
                    )
                }
                // The wide end padding (twice paddingExtraLarge) keeps the headline from running
                // across the right side of the card.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = SCDimen.paddingExtraLarge * 2),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Inside the active period, attemptNotStarted is tested before
                    // recordSubmitted, unlike the image choice. When no flag matches, the headline
                    // is an empty string and nothing visible is drawn. For example, logged in and
                    // active with only finishedAllAttempt true gives the finish-all title filled
                    // with maxAttempts. When either not-started flag is set, the headline shows
                    // marathonStartAt formatted in the current locale.
                    val textContent: String = if (!state.isLoggedIn) {
                        localization.string(R.string.lbl_home_banner_pre_login_title)
                    } else if (!state.periodNotStarted && !state.eventNotStart) {
                        if (state.periodEnded) {
                            localization.string(R.string.lbl_home_banner_period_end_title)
                        } else if (state.attemptNotStarted) {
                            localization.string(R.string.lbl_home_banner_never_attempt_title)
                        } else if (state.recordSubmitted) {
                            localization.string(R.string.lbl_home_banner_submitted_title)
                        } else if (state.hasRemainAttempt) {
                            localization.string(R.string.lbl_home_banner_remain_attempt_title)
                        } else if (state.finishedAllAttempt) {
                            localization.string(R.string.lbl_home_banner_finish_all_attempt_title, state.maxAttempts)
                        } else ""
                    } else
                        localization.string(
                            R.string.lbl_home_banner_before_start,
                            state.marathonStartAt.formatToLocalDateTime(
                                locale = localization.locale
                            )
                        )

                    // White copy drawn slightly offset behind the black text as an outline/shadow
                    Text(
                        text = textContent,
                        style = MaterialTheme.typography.h3,
                        modifier = Modifier
                            .offset(x = 1.5.dp, y = 1.5.dp),
                        color = Color.White
                    )
                    // This copy must come after the white one, because Box draws later children on
                    // top. The white text then shows only where the 1.5dp shift reaches past the
                    // black letters.
                    Text(
                        text = textContent,
                        style = MaterialTheme.typography.h3,
                        color = Color.Black
                    )
                }
                // Shown only for a logged-in user while the event and period are running and not
                // ended, with nothing submitted and attempts still open. Apart from isLoggedIn,
                // this matches the start-running button's condition below, so keep the two in
                // step.
                if (state.isLoggedIn && !state.eventNotStart && !state.periodNotStarted && !state.periodEnded && !state.recordSubmitted && (state.attemptNotStarted || state.hasRemainAttempt)) {
                    val remainedText = localization.string(
                        R.string.lbl_home_banner_remained_attempt_body,
                        state.remainedAttempts
                    )
                    // A half-size tiny gap separates this line from the headline.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .padding(top = SCDimen.paddingTiny / 2),
                        contentAlignment = Alignment.TopStart
                    )
                    {
                        // Same shadow method as the headline: an offset white copy drawn under the
                        // black text.
                        Text(
                            text = remainedText,
                            style = MaterialTheme.typography.subtitle1,
                            modifier = Modifier
                                .offset(
                                    x = 1.5.dp,
                                    y = 1.5.dp
                                ),
                            color = Color.White
                        )
                        Text(
                            text = remainedText,
                            style = MaterialTheme.typography.subtitle1,
                            color = Color.Black
                        )
                    }
                }
                // The top padding on an empty Spacer leaves a paddingMedium gap before the
                // buttons.
                Spacer(modifier = Modifier.padding(top = SCDimen.paddingMedium))
                // Logged-out users get only the get-started button, which asks for the login
                // bottom sheet.
                if (!state.isLoggedIn)
                    SCPrimaryButton(
                        text = localization.string(R.string.btn_get_start),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = SCColor.green700,
                            contentColor = Color.White,
                            disabledBackgroundColor = SCColor.green100,
                            disabledContentColor = SCColor.green50
                        ),
                        onClick = {
                            onEvent(
                                AppContract.Event.Navigate(
                                    AppContract.Effect.Navigation.BottomSheet.Login
                                )
                            )
                        }
                    )
                else if (!state.eventNotStart && !state.periodNotStarted && !state.periodEnded && !state.recordSubmitted && (state.attemptNotStarted || state.hasRemainAttempt)) {
                    // Opens the start-run bottom sheet. Unlike the login button, it has a trailing
                    // arrow icon.
                    SCPrimaryButton(
                        text = localization.string(R.string.btn_start_running),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = SCColor.green700,
                            contentColor = Color.White,
                            disabledBackgroundColor = SCColor.green100,
                            disabledContentColor = SCColor.green50
                        ),
                        trailingIcon = R.drawable.icon_arrow_right,
                        onClick = {
                            onEvent(
                                AppContract.Event.Navigate(
                                    AppContract.Effect.Navigation.BottomSheet.StartRun
                                )
                            )
                        }
                    )
                    // This gap is added only after the start-running button, so the history button
                    // below does not butt against it.
                    Spacer(modifier = Modifier.height(SCDimen.paddingSmall))
                }
                // The history button depends only on showHistory, so it can appear in any login or
                // period state. It passes no colors, so it takes SCPrimaryButton's own defaults
                // rather than the green set.
                if (state.showHistory)
                    SCPrimaryButton(
                        text = localization.string(R.string.btn_run_history),
                        onClick = {
                            onEvent(
                                AppContract.Event.Navigate(
                                    AppContract.Effect.Navigation.ToRunHistory
                                )
                            )
                        }
                    )
            }
        }
    }

}
