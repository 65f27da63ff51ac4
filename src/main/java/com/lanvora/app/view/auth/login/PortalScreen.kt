/*
 * Renders the screen shown before sign-in: an app bar with a language switch, a slogan image,
 * three action buttons and a sponsor image along the bottom. The composable keeps no state of its
 * own. It reads the active language from the locale manager and the sponsor image source from the
 * view state. Each button press goes back to the caller through onEvent as a LoginContract event,
 * while a language switch is written straight to the locale manager.
 */
package com.lanvora.app.view.auth.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.model.enums.SCLanguage
import com.lanvora.app.view.auth.login.viewModel.LoginContract
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCSecondaryButton
import com.lanvora.app.widget.SCTextButton
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.SCAppBar
import java.util.Locale

/**
 * onEvent defaults to a no-op, so a caller that omits it gets buttons that do nothing.
 */
@Composable
fun PortalScreen(
    localeManager: ILocaleManager,
    state: LoginContract.State,
    onEvent: (LoginContract.Event) -> Unit = {},
) {
    // All three button labels are looked up through this value, so they use the localization
    // provided above this screen.
    val localization = LocalLocalization.current

    Column {
        // The right button names the language that is not active. Only a locale equal to
        // Locale.ENGLISH shows LangChi; any other locale, including one with a country such as
        // en-US, shows LangEng.
        SCAppBar(
            statusBarInset = true,
            leftButton = ActionButtonType.None,
            rightButton = if (localeManager.language == Locale.ENGLISH) ActionButtonType.LangChi else ActionButtonType.LangEng,
            // Toggles the app language between English and Traditional Chinese
            onRightClick = {
                localeManager.language =
                    if (localeManager.language == Locale.ENGLISH) SCLanguage.TraditionalChinese.locale
                    else SCLanguage.English.locale
            },
        )

        // The weight gives this column all the height left after the app bar and the bottom image.
        // SpaceBetween keeps the slogan at the top and the buttons at the bottom.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weight lets the slogan shrink inside this column to leave room for the buttons,
            // while keeping its 4:3 shape.
            Image(
                modifier = Modifier
                    .aspectRatio(4f / 3f)
                    .weight(1f),
                contentScale = ContentScale.Fit,
                painter = painterResource(R.mipmap.image_slogan),
                contentDescription = null
            )

            Column(
                modifier = Modifier.padding(
                    start = SCDimen.paddingLarge,
                    top = SCDimen.paddingExtraLarge,
                    end = SCDimen.paddingLarge,
                ),
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingSmall),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Login and activation send the same Navigate event with different destinations,
                // while Skip is its own event.
                SCPrimaryButton(
                    text = localization.string(R.string.btn_login),
                    onClick = { onEvent(LoginContract.Event.Navigate(LoginContract.Effect.Navigation.ToLogin)) },
                )
                // Only the secondary button is wrapped, so the Light theme styles it and nothing
                // else here.
                SCTheme(appTheme = SCTheme.Light) {
                    SCSecondaryButton(
                        text = localization.string(R.string.btn_activation_code),
                        onClick = { onEvent(LoginContract.Event.Navigate(LoginContract.Effect.Navigation.ToActivation)) },
                    )
                }
                SCTextButton(
                    text = localization.string(R.string.btn_skip),
                    onClick = { onEvent(LoginContract.Event.Skip) },
                )
            }
        }

        // The sponsor image takes 0.15 of the screen column's available height and is loaded from
        // state.sponsor with the image loader from the composition.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.15f)
                .padding(
                    horizontal = SCDimen.paddingLarge,
                    vertical = SCDimen.paddingSmall,
                ),
            contentScale = ContentScale.Fit,
            painter = rememberImagePainter(
                data = state.sponsor,
                imageLoader = LocalImageLoader.current,
            ),
            contentDescription = null
        )
    }
}
