/*
 * Renders the sign-in form as a stateless composable: every shown value comes from
 * LoginContract.State, and every user action goes back through onEvent as a LoginContract.Event,
 * so the caller owns the data and the login logic. The only local state is the flag that shows the
 * biometric prompt. It is set on first composition when biometrics are enabled, or when the
 * biometric button is tapped, and cleared when the prompt succeeds or fails. The back and
 * forgot-password taps send Navigate events that wrap navigation effects.
 */
package com.lanvora.app.view.auth.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.tormera.app_utils.extension.hasValue
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.ErrorBox
import com.lanvora.app.view.auth.login.viewModel.LoginContract
import com.lanvora.app.widget.SCBiometricPrompt
import com.lanvora.app.widget.SCIconButton
import com.lanvora.app.widget.SCTextButton
import com.lanvora.app.widget.SCTextField
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

@Composable
fun LoginScreen(
  state: LoginContract.State,
  onEvent: (LoginContract.Event) -> Unit = {}
) {
  val localization = LocalLocalization.current
  // Kept in remember so the prompt's visibility survives recomposition; nothing in State reflects
  // it, so only this screen turns it on and off.
  val showBiometric = remember { mutableStateOf(false) }
  // Both callbacks reset the flag first, so the prompt can be reopened later. Only onSuccess sends
  // LoginByBiometric; a failure just closes the prompt without telling the caller.
  SCBiometricPrompt(
    show = showBiometric.value,
    title = localization.string(R.string.btn_biometric_login),
    description = "",
    negativeButton = localization.string(R.string.btn_cancel),
    onSuccess = {
      showBiometric.value = false
      onEvent(LoginContract.Event.LoginByBiometric)
    },
    onFail = {
      showBiometric.value = false
    }
  )
  // The constant key makes this run once, when the screen first enters composition. It reads
  // isBiometricEnabled as it is at that moment; if the flag turns true later, the prompt does not
  // open by itself.
  LaunchedEffect(true) {
    if (state.isBiometricEnabled) {
      showBiometric.value = true
    }
  }
  // Children draw in order, so the waves image sits underneath and the app bar layout on top.
  // BottomCenter pins the image to the bottom edge when it is shorter than the screen.
  Box(
    contentAlignment = Alignment.BottomCenter,
    modifier = Modifier
      .fillMaxHeight()
      .fillMaxWidth()
  ) {
    // FillWidth scales the image to the full width and keeps its aspect ratio, so its height
    // follows the screen width.
    Image(
      painter = painterResource(R.drawable.background_waves),
      contentDescription = null,
      contentScale = ContentScale.FillWidth,
      modifier = Modifier.fillMaxWidth()
    )
    SCAppBarLayout(
      title = localization.string(R.string.nav_login),
      config = AppBarConfig(
        fullScreen = true, leftButtonType = ActionButtonType.Back,
        leftActions = {
          onEvent(LoginContract.Event.Navigate(LoginContract.Effect.Navigation.Back))
        }
      )
    ) {
      // The 100.dp bottom padding keeps the form clear of the lower part of the screen, where the
      // waves image is drawn.
      Column(
        verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.padding(start = SCDimen.paddingLarge,
                                    top = 0.dp,
                                    end = SCDimen.paddingLarge,
                                    bottom = 100.dp)
      ) {
        // Shown or hidden with an animation, depending only on state.loginError.
        AnimatedVisibility(visible = state.loginError) {
          ErrorBox(localization.string(R.string.alert_login_error))
        }
        // Each keystroke is sent as SetEmail, so the caller keeps the text. Error styling and the
        // supporting message both come from state.emailError. The field is disabled while a
        // request is loading.
        SCTextField(
          label = localization.string(R.string.input_email_headline),
          placeholder = localization.string(R.string.input_email_placeholder),
          supportingText = state.emailError,
          isError = state.emailError.hasValue(),
          enabled = !state.isLoading,
          keyboardType = KeyboardType.Email,
          onValueChange = { onEvent(LoginContract.Event.SetEmail(it)) },
        )
        // Works like the email field. ImeAction.Done sets the keyboard action for the last input.
        SCTextField(
          label = localization.string(R.string.input_password_headline),
          placeholder = localization.string(R.string.input_password_placeholder),
          supportingText = state.passwordError,
          isError = state.passwordError.hasValue(),
          enabled = !state.isLoading,
          keyboardType = KeyboardType.Password,
          imeAction = ImeAction.Done,
          onValueChange = { onEvent(LoginContract.Event.SetPassword(it)) }
        )
        Row(
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.Top,
          modifier = Modifier.fillMaxWidth()
        ) {
          SCTextButton(
            text = localization.string(R.string.btn_forgot_password),
            onClick = { onEvent(LoginContract.Event.Navigate(LoginContract.Effect.Navigation.ToForgotPassword)) }
          )
          // This button only sends Login; whether it can be pressed and whether it shows a spinner
          // come from state.
          SCIconButton(
            enabled = state.enableNext,
            loading = state.isLoading,
            icon = R.drawable.icon_arrow_right,
            onClick = { onEvent(LoginContract.Event.Login) },
          )
        }
        // The divider and the biometric button appear only when state enables biometrics, the same
        // condition the first-run prompt checks.
        if (state.isBiometricEnabled) {
          // Divider line with the login-option label in the middle
          Row(modifier = Modifier
                .fillMaxWidth(.5f)
                .padding(SCDimen.paddingLarge),
              verticalAlignment = Alignment.CenterVertically,
              horizontalArrangement = Arrangement.Start
          ) {
            // Both lines use weight(1f), so they split the width the label leaves over equally,
            // inside a row half as wide as the column.
            Box(modifier = Modifier
                     .fillMaxWidth()
                     .height(1.dp)
                     .weight(1f)
                     .background(SCColor.black300)
            )
            Text(
              text = localization.string(R.string.lbl_login_option),
              style = MaterialTheme.typography.body2,
              modifier = Modifier.padding(horizontal = SCDimen.paddingMedium)
            )
            Box(modifier = Modifier
                     .fillMaxWidth()
                     .height(1.dp)
                     .weight(1f)
                     .background(SCColor.black300)
            )
          }
          // Opens the same prompt again by setting the local flag; no event is sent until the
          // prompt succeeds.
          SCTextButton(
            text = localization.string(R.string.btn_biometric_login),
            onClick = { showBiometric.value = true }
          )
        }
      }
    }
  }
}
