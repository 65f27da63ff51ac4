/*
 * Renders the one-time-code step of password recovery: a message with the email in bold, four
 * single-character pin fields, an error line, a resend countdown or resend button, and a next
 * button. Digits live in a local observable list, and each change is joined and passed up through
 * onEvent as a SetOtp event. The caller's state supplies the email, error text, remaining timer,
 * loading flag and enableNext flag. Resend empties the local digits before emitting RequestOtp,
 * and the next button emits CheckOtp only when all four fields hold a value.
 */
package com.lanvora.app.view.auth.password

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.tormera.app_utils.extension.hasValue
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract
import com.lanvora.app.widget.PinCallback
import com.lanvora.app.widget.SCIconButton
import com.lanvora.app.widget.SCPinTextField
import com.lanvora.app.widget.SCTextButton
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

import java.util.concurrent.TimeUnit

@Composable
fun OtpScreen(
    state: ForgotPasswordContract.State,
    onEvent: (ForgotPasswordContract.Event) -> Unit = {}
) {
    val localization = LocalLocalization.current
    // Four observable slots remembered across recompositions, so typing in one field also
    // recomposes the next button's enabled check. The list must keep exactly four entries, because
    // the pin row and the resend reset both assume that size.
    val otp = remember { mutableStateListOf("", "", "", "") }

    SCAppBarLayout(
        title = localization.string(R.string.nav_otp),
        config = AppBarConfig(
            fullScreen = true,
            leftButtonType = ActionButtonType.Back,
            leftActions = { onEvent(ForgotPasswordContract.Event.Navigate(ForgotPasswordContract.Effect.Navigation.Back)) },
        )
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.padding(
                    start = SCDimen.paddingLarge,
                    top = 0.dp,
                    end = SCDimen.paddingLarge,
                    bottom = SCDimen.imageExtraLarge,
                ),
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val text = localization.string(R.string.lbl_forgot_pw_otp_body, state.email)
                val annotatedText = AnnotatedString.Builder(text).apply {
                    addStyle(
                        SpanStyle(fontWeight = FontWeight.SemiBold),
                        text.indexOf(state.email),
                        length
                    )
                }.toAnnotatedString()

                Text(
                    text = annotatedText,
                    style = MaterialTheme.typography.body2
                )

                Row(
                    modifier = Modifier.fillMaxWidth().height(SCDimen.imageExtraLarge),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium)
                ) {
                    // One requester per field. The neighbour indices are clamped, so the last
                    // field's next focus is itself and the first field's previous focus is itself.
                    // For example, index 3 gives next = (4).coerceIn(0, 3) = 3.
                    val focusRequesters = List(4) { FocusRequester() }
                    otp.forEachIndexed { index, digit ->
                        Box(
                            modifier = Modifier.weight(25f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            SCPinTextField(
                                value = digit,
                                currentFocus = focusRequesters[index],
                                nextFocus = focusRequesters[(index + 1).coerceIn(0, otp.size - 1)],
                                previousFocus = focusRequesters[(index - 1).coerceAtLeast(0)],
                                isError = state.otpError.hasValue(),
                                callback = object : PinCallback {
                                    override fun onValueChanged(value: String) {
                                        otp[index] = value
                                        // Empty slots add nothing to the joined string, so slots
                                        // "1", "", "3", "" are reported as "13", and the caller
                                        // cannot see digit positions.
                                        onEvent(ForgotPasswordContract.Event.SetOtp(otp.joinToString("")))
                                    }

                                    override fun onValueDeleted() {
                                        // Until every field is empty, deleting a digit sends no
                                        // event, so the caller keeps the last code it was sent.
                                        otp[index] = ""
                                        // The cleared code is only reported once every digit is empty
                                        if (otp.all { it.isEmpty() }) {
                                            onEvent(ForgotPasswordContract.Event.SetOtp(otp.joinToString("")))
                                        }
                                    }
                                },
                            )
                        }
                    }
                }

                // The error line slides in and out as otpError gains or loses a value, instead of
                // leaving a gap.
                AnimatedVisibility(
                    visible = state.otpError.hasValue(),
                ) {
                    Text(
                        text = state.otpError,
                        modifier = Modifier.fillMaxWidth(),
                        color = SCColor.error,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.body2,
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // timerProgress is in milliseconds, and any nonzero value shows the countdown.
                    // For example, 75000 ms gives toMinutes = 1 and toSeconds = 75, and 75 % 60 =
                    // 15, which formats as "01:15".
                    if (state.timerProgress != 0L) {
                        val timer = TimeUnit.MILLISECONDS.run {
                            "%02d:%02d".format(toMinutes(state.timerProgress), toSeconds(state.timerProgress) % 60)
                        }

                        Text(
                            text = localization.string(R.string.lbl_forgot_pw_resend_code, timer),
                            style = MaterialTheme.typography.body2
                        )
                    } else {
                        SCTextButton(
                            text = localization.string(R.string.btn_resend),
                            enabled = !state.isLoading,
                        ) {
                            // Resetting to four empty strings, rather than only clearing, keeps
                            // the slot count that the pin row and the focus indices depend on. The
                            // reset happens before the new code is requested.
                            otp.clear()
                            otp.addAll(listOf("", "", "", ""))
                            onEvent(ForgotPasswordContract.Event.RequestOtp)
                        }
                    }

                    // Both the caller's enableNext flag and the four filled local slots are
                    // required, so a partially typed code can never be submitted.
                    SCIconButton(
                        enabled = state.enableNext && otp.all { it.isNotEmpty() },
                        loading = state.isLoading,
                        icon = R.drawable.icon_arrow_right,
                    ) {
                        onEvent(ForgotPasswordContract.Event.CheckOtp)
                    }
                }
            }
        }
    }
}
