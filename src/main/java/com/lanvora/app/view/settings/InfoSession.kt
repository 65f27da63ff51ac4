/*
 * Draws the info part of the settings screen as three rows. The terms row sends Event.GetTerms and
 * the privacy row sends Event.GetPrivacy to handleOnEvent. The version row only shows text. State
 * is accepted but none of the rows reads it.
 */
package com.lanvora.app.view.settings

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.lanvora.app.R
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.settings.viewModel.SettingsContract.Event
import com.lanvora.app.view.settings.viewModel.SettingsContract.State

@Composable
internal fun InfoSession(state: State, handleOnEvent: (Event) -> Unit = {}) {
  val localization = LocalLocalization.current

  SettingItem(
    headline = localization.string(R.string.lbl_settings_terms_and_condition),
    actionCompose = { ActionIcon() },
    onClick = { handleOnEvent(Event.GetTerms) }
  )
  SettingItem(
    headline = localization.string(R.string.lbl_settings_privacy_policy),
    actionCompose = { ActionIcon() },
    onClick = { handleOnEvent(Event.GetPrivacy) }
  )
  // No onClick is passed here, and the trailing text compares two equal literals, so it always
  // shows v1.0.3. The other branch would add the build code in parentheses.
  SettingItem(
    headline = localization.string(R.string.lbl_app_version),
    actionCompose = {
      // The build code is only shown outside the prod flavor
      Text(
        if ("prod" == "prod") "v1.0.3" else "v1.0.3 ( 17 )",
        style = MaterialTheme.typography.body1
      )
    },
  )
}
