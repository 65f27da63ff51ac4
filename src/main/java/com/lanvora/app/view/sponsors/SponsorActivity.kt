/*
 * Hosts the sponsors screen as a one-destination navigation graph that draws SponsorScreen from
 * the view model's state and sends UI events back to it. HandleSideEffect collects the view
 * model's effects and handles back navigation, API failures with a retry, and opening a sponsor's
 * link. The graph and the effect handler both read the same lazily created view model.
 */
package com.lanvora.app.view.sponsors

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.tormera.app_utils.manager.ILocaleManager
import com.google.accompanist.navigation.animation.composable
import com.lanvora.app.application.Screen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.openUrl
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.sponsors.viewModel.SponsorContract
import com.lanvora.app.view.sponsors.viewModel.SponsorViewModel
import com.lanvora.app.widget.animation.parentExit
import com.lanvora.app.widget.animation.parentPopEnter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

@OptIn(ExperimentalAnimationApi::class)
class SponsorActivity : BaseActivity() {

    companion object {
        /**
         * This route id is both the start destination and the composable's route, so the two
         * always match.
         */
        internal val ScreenSponsors = Screen.Sponsors.id
    }

    private val localeManager: ILocaleManager by inject()

    /**
     * Created on first read rather than at construction; SYNCHRONIZED makes concurrent first reads
     * share one instance.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<SponsorViewModel>()
    }

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        super.HandleSideEffect(navController)
        // Keyed on a constant, so collection starts once when this composable enters composition
        // and is not restarted on recomposition.
        LaunchedEffect(true) {
            viewModel.effect.onEach { effect ->
                when (effect) {
                    is SponsorContract.Effect.Navigation.Back ->
                        onBackPressed()
                    is SponsorContract.Effect.Result.ApiFail -> {
                        // On retry, the failed event is sent to the view model again
                        handleGenericError(navController, effect.error) {
                            // The effect carries the event as a looser type, so it is cast
                            // back before being resent; a failed first load (no event yet)
                            // starts the screen again, which loads anew.
                            (effect.event as SponsorContract.Event?)?.let { event -> viewModel.event { event } }
                                ?: run { finish(); startActivity(intent) }
                        }
                    }
                    is SponsorContract.Effect.Navigation.ToSponsorDetail ->
                        // The tapped sponsor's link, in the app's language, opens in a browser tab.
                        openUrl(viewModel.viewState.value.detail?.url
                            ?.firstOrNull { it.locale == localeManager.language }?.message)
                    else -> {}
                }
            }.collect()
        }
    }


    override fun startDestination(): String = ScreenSponsors

    /**
     * The graph holds only the sponsors destination, with custom exit and pop-enter animations.
     */
    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit = {
        composable(ScreenSponsors,
            exitTransition = parentExit(),
            popEnterTransition = parentPopEnter()
        ) {
            // The light theme is always applied here, whatever the system setting.
            SCTheme(SCTheme.Light, window) {
                // Each UI event goes to the view model as a lambda that returns it.
                SponsorScreen(viewModel.viewState.value) { viewModel.event { it } }
            }
        }
    }

}
