/*
 * Hosts the settings flow as a Compose navigation graph with three routes: the main settings
 * screen and two child screens showing the terms and privacy text from the same view model state.
 * UI events from every screen go to one SettingsViewModel. The effects it emits are collected in
 * HandleSideEffect and turned into navigation, opening notification settings, error handling,
 * email or phone actions. The graph and the effect collector work on the same NavHostController
 * passed in as a parameter.
 */
package com.lanvora.app.view.settings

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.tormera.app_utils.extension.phoneCall
import com.tormera.app_utils.extension.sendEmail
import com.google.accompanist.navigation.animation.composable
import com.lanvora.app.R
import com.lanvora.app.application.Screen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.service.base.INotificationService
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.settings.viewModel.SettingsContract
import com.lanvora.app.view.settings.viewModel.SettingsViewModel
import com.lanvora.app.widget.animation.childEnter
import com.lanvora.app.widget.animation.childPopExit
import com.lanvora.app.widget.animation.parentExit
import com.lanvora.app.widget.animation.parentPopEnter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@OptIn(ExperimentalAnimationApi::class)
class SettingsActivity : BaseActivity() {

    /// Properties
    private val viewModel: SettingsViewModel by viewModel()

    /// Injectable Properties
    private val notificationService: INotificationService by inject()

    /**
     * Each route id is used both to register a destination in navGraph and as the navigate target
     * in HandleSideEffect, so a route string is defined only once.
     */
    companion object {
        internal val ScreenSettings = Screen.Settings.Settings.id
        internal val ScreenTerms = Screen.Settings.Terms.id
        internal val ScreenPrivacy = Screen.Settings.Privacy.id
    }

    /// Nav Graph
    override fun startDestination() = ScreenSettings

    /**
     * The parent route animates its exit and pop-enter, while the children animate their enter and
     * pop-exit, so both sides of a settings-to-child transition are covered.
     */
    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit = {
        composable(
            route = ScreenSettings,
            exitTransition = parentExit(),
            popEnterTransition = parentPopEnter()
        ) {
            SCTheme(SCTheme.Light, window) {
                SettingsScreen(state = viewModel.viewState.value, { viewModel.event { it } })
            }
        }

        // Child
        composable(
            route = ScreenTerms,
            enterTransition = childEnter(),
            popExitTransition = childPopExit()
        ) {
            SCTheme(SCTheme.Light, window) {
                // Both child routes reuse SettingsInfoScreen and differ only in headline resource
                // and which view state field (terms or privacy) supplies the text.
                SettingsInfoScreen(
                    headline = LocalLocalization.current.string(R.string.lbl_settings_terms_and_condition),
                    text = viewModel.viewState.value.terms,
                    onEvent = { viewModel.event { it } }
                )
            }
        }

        composable(
            route = ScreenPrivacy,
            enterTransition = childEnter(),
            popExitTransition = childPopExit()
        ) {
            SCTheme(SCTheme.Light, window) {
                SettingsInfoScreen(
                    headline = LocalLocalization.current.string(R.string.lbl_settings_privacy_policy),
                    text = viewModel.viewState.value.privacy,
                    onEvent = { viewModel.event { it } }
                )
            }

        }
    }

    /// View Func
    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        // The base handling runs first, so settings-specific effects are added to it rather than
        // replacing it.
        super.HandleSideEffect(navController)
        // A constant key starts the collector once when this composable enters composition, keeps
        // recomposition from restarting it, and cancels it when the composable leaves.
        LaunchedEffect(key1 = true) {
            viewModel.effect.onEach {
                when (it) {
                    is SettingsContract.Effect.Navigation.Back ->
                        onBackPressed()
                    is SettingsContract.Effect.Navigation.Privacy ->
                        navController.navigate(ScreenPrivacy)
                    is SettingsContract.Effect.Navigation.Terms ->
                        navController.navigate(ScreenTerms)
                    is SettingsContract.Effect.Navigation.NotificationSetting ->
                        notificationService.accessNotificationSetting()
                    is SettingsContract.Effect.Result.ApiFail -> {
                        // The retry callback casts the event carried by the failure back to
                        // SettingsContract.Event and sends it to the view model again.
                        handleGenericError(navController, it.error, false) {
                            viewModel.event { it.event as SettingsContract.Event }
                        }
                    }
                    is SettingsContract.Effect.Result.Email -> {
                        sendEmail(it.email)
                    }
                    is SettingsContract.Effect.Result.Tel -> {
                        phoneCall(it.contact)
                    }
                }
            }.collect()
        }
    }
}
