/*
 * Draws the reset-password form over a background image and turns user input into
 * ForgotPasswordContract events. Data flows one way: the caller passes in state, and the screen
 * sends events back through onEvent. Each keystroke sends SetPasswords with both passwords, the
 * edited one plus the other taken from state, so the caller must feed the updated state back or
 * the other field's value goes stale. The back button sends Navigate with Back, and the arrow
 * button sends ResetPassword; while isLoading is set, both fields are disabled.
 */
package com.lanvora.app.view.auth.password

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.tormera.app_utils.extension.hasValue
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract
import com.lanvora.app.widget.SCIconButton
import com.lanvora.app.widget.SCTextField
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * onEvent defaults to a no-op lambda, so a caller that omits it gets a screen whose fields and
 * buttons send nothing.
 */
@Composable
fun ResetPasswordScreen(
   configProvider: IAppConfigProvider,
   state: ForgotPasswordContract.State,
   onEvent: (ForgotPasswordContract.Event) -> Unit = {},
) {
   val localization = LocalLocalization.current

   // Children draw in order, so the image sits behind the app bar layout; BottomCenter anchors the
   // image at the bottom edge, centred.
   Box(
      modifier = Modifier.fillMaxHeight().fillMaxWidth(),
      contentAlignment = Alignment.BottomCenter
   ) {
      // A null contentDescription marks the image as decorative, so accessibility services skip
      // it; it spans 90% of the width and scales to fill that width.
      Image(
         painter = painterResource(R.drawable.background_moutain),
         contentDescription = null,
         modifier = Modifier.fillMaxWidth(0.9f),
         contentScale = ContentScale.FillWidth
      )

      SCAppBarLayout(
         title = localization.string(R.string.nav_reset_password),
         config = AppBarConfig(
            fullScreen = true,
            leftButtonType = ActionButtonType.Back,
            leftActions = {
               onEvent(ForgotPasswordContract.Event.Navigate(ForgotPasswordContract.Effect.Navigation.Back))
            }
         ),
         content = {
            Column(
               modifier = Modifier.padding(
                  start = SCDimen.paddingLarge,
                  end = SCDimen.paddingLarge,
                  bottom = 100.dp
               ),
               verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
               horizontalAlignment = Alignment.CenterHorizontally
            ) {
               // The supporting text always shows the length hint, filled with
               // MIN_PASSWORD_CHARACTER_COUNT; newPasswordError only switches the field into its
               // error look and its text is not shown here.
               SCTextField(
                  label = localization.string(R.string.input_new_password_headline),
                  placeholder = localization.string(R.string.input_new_password_placeholder),
                  supportingText = localization.string(
                     R.string.input_password_warning,
                     configProvider.MIN_PASSWORD_CHARACTER_COUNT
                  ),
                  keyboardType = KeyboardType.Password,
                  isError = state.newPasswordError.hasValue(),
                  enabled = !state.isLoading,
                  onValueChange = { onEvent(ForgotPasswordContract.Event.SetPasswords(it, state.confirmPassword)) }
               )

               // Unlike the field above, the supporting text is the error message itself, so
               // nothing shows under this field until confirmPasswordError has a value.
               SCTextField(
                  label = localization.string(R.string.input_confirm_new_password_headline),
                  placeholder = localization.string(R.string.input_confirm_new_password_placeholder),
                  supportingText = state.confirmPasswordError,
                  keyboardType = KeyboardType.Password,
                  isError = state.confirmPasswordError.hasValue(),
                  onValueChange = { onEvent(ForgotPasswordContract.Event.SetPasswords(state.newPassword, it)) },
                  enabled = !state.isLoading,
                  imeAction = ImeAction.Done
               )

               Row(
                  modifier = Modifier.fillMaxWidth(),
                  horizontalArrangement = Arrangement.End,
                  verticalAlignment = Alignment.Top
               ) {
                  // Whether the button is enabled depends only on state.enableNext; this screen
                  // does not itself check that the passwords match or are long enough.
                  SCIconButton(
                     enabled = state.enableNext,
                     loading = state.isLoading,
                     icon = R.drawable.icon_arrow_right,
                     onClick = {
                        onEvent(ForgotPasswordContract.Event.ResetPassword)
                     }
                  )
               }
            }
         }
      )
   }
}
