/*
 * Draws the contact part of the settings screen: a caption heading, then two tappable rows showing
 * state.email and state.contact. Neither row acts on a tap itself. The email row sends
 * Event.SendEmail and the phone row sends Event.Call to handleOnEvent, and the default handler
 * drops both.
 */
package com.lanvora.app.view.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.settings.viewModel.SettingsContract.Event
import com.lanvora.app.view.settings.viewModel.SettingsContract.State

@Composable
internal fun ContactSession(state: State, handleOnEvent: (Event) -> Unit = {}) {
  val localization = LocalLocalization.current

  // The heading has padding on start, top and end but none at the bottom, so it sits right on the
  // first row.
  Text(
    text = localization.string(R.string.lbl_settings_contact_us),
    modifier = Modifier.padding(
      start = SCDimen.paddingLarger,
      top = SCDimen.paddingLarger,
      end = SCDimen.paddingLarger
    ),
    style = MaterialTheme.typography.caption
  )
  // The icon and text are passed by position, and a new ActionIcon lambda is written inline for
  // each row.
  SettingItem(
    R.drawable.icon_email,
    state.email,
    actionCompose = { ActionIcon() },
    onClick = { handleOnEvent(Event.SendEmail) },
  )
  SettingItem(
    R.drawable.icon_phone,
    state.contact,
    actionCompose = { ActionIcon() },
    onClick = { handleOnEvent(Event.Call) },
  )
}
