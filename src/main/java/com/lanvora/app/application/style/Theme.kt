/*
 * Provides the app's Compose theme. It holds four colour palettes and an SCTheme composable that
 * picks one palette, sets the host window's status bar to match, and wraps content in Localization
 * and MaterialTheme. The window steps and the narrow-screen check run on every composition. The
 * locale starts from LocalLocalization, is replaced by a Koin-provided locale manager when one
 * resolves, and follows that manager's language changes.
 */
package com.lanvora.app.application.style

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration

import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.Localization

import org.koin.java.KoinJavaComponent

val LightThemeColors = lightColors(
        primary = Color.White,
        secondary = SCColor.blue700,
        background = Color.White,
        error = SCColor.error,
        onPrimary = Color.Black,
        onSecondary = Color.White,
        onBackground = Color.Black
)

val DarkThemeColors = darkColors(
        primary = SCColor.blue700,
        secondary = SCColor.blue700,
        background = SCColor.blue700,
        error = SCColor.error,
        onPrimary = Color.White,
        onSecondary = Color.White,
        onBackground = Color.White
)

/**
 * Only primary and background turn transparent; secondary, error and the on-colours stay as in the
 * light palette.
 */
val TransparentLightThemeColors = LightThemeColors.copy(
        primary = Color.Transparent,
        background = Color.Transparent,
        onPrimary = Color.Black
)

val TransparentDarkThemeColors = DarkThemeColors.copy(
        primary = Color.Transparent,
        background = Color.Transparent,
        onPrimary = Color.White
)

/**
 * With a null window, no status-bar or system UI settings are changed; colours, dimensions and
 * locale still apply.
 */
@Composable
fun SCTheme(
    appTheme: SCTheme,
    window: Window? = null,
    content: @Composable () -> Unit
) {
    val colors = when (appTheme) {
        SCTheme.Light -> LightThemeColors
        SCTheme.Dark -> DarkThemeColors
        SCTheme.TransparentLight -> TransparentLightThemeColors
        SCTheme.TransparentDark -> TransparentDarkThemeColors
    }

    window?.run {
        // Below API 30 the icon appearance is left untouched. The mask limits the change to the
        // light-status-bar bit: light themes set it and dark themes clear it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            decorView.windowInsetsController?.setSystemBarsAppearance(
                when (appTheme) {
                    SCTheme.Light, SCTheme.TransparentLight -> WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    SCTheme.Dark, SCTheme.TransparentDark -> 0
                },
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        // These flags let content lay out behind the status bar; the opaque themes do not touch
        // systemUiVisibility.
        if (appTheme == SCTheme.TransparentLight || appTheme == SCTheme.TransparentDark)
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // The bar takes the palette's primary: white, blue700, or fully transparent for both
        // transparent themes.
        statusBarColor = colors.primary.toArgb()
    }

    // Inclusive bound: a 360dp-wide screen calls smallDimen, and a 361dp one does not.
    if (LocalConfiguration.current.screenWidthDp <= 360) smallDimen()

    val localization = LocalLocalization.current
    var locale by remember { mutableStateOf(localization.locale) }
    var localeManager: ILocaleManager? = null
    try {
        // On success, the manager's language overwrites the remembered locale on each composition,
        // and the non-null manager becomes the effect key below.
        localeManager = KoinJavaComponent.get<ILocaleManager>(ILocaleManager::class.java)
        locale = localeManager.language
    } catch (e: IllegalStateException) {
        // No locale manager available; keep the current locale
    }
    // Later language changes update the remembered state, which recomposes Localization with the
    // new locale; one subscription while this theme is composed, disposed when it leaves.
    DisposableEffect(localeManager) {
        // A null manager gives no subscription and an onDispose that does nothing. A different
        // manager instance restarts the effect after the old subscription is disposed.
        val subscription = localeManager?.onLanguageChanged?.subscribe { locale = it }
        onDispose { subscription?.dispose() }
    }

    // shapes is read from any enclosing MaterialTheme, so outer shapes, or Material's defaults,
    // carry through unchanged.
    Localization(locale) {
        MaterialTheme(
                colors = colors,
                typography = SCTextStyle.typography,
                shapes = MaterialTheme.shapes,
                content = content
        )
    }
}
