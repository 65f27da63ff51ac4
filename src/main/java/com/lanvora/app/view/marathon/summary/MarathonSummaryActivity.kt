/*
 * Runs the marathon run summary flow: a summary screen, a share preview, a submit bottom sheet and
 * a jump to the history activity, all backed by one MarathonSummaryViewModel. Launch arguments
 * come in the intent extras built by bundle, are read lazily and sent as one GetSummary event from
 * init. The view model answers with effects, which HandleSideEffect turns into navigation, back or
 * finish calls, image sharing, or error handling with a retry. Every screen reads the same view
 * model state and passes its user events straight back to the view model.
 */
package com.lanvora.app.view.marathon.summary

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.os.bundleOf
import androidx.navigation.ActivityNavigator
import androidx.navigation.ActivityNavigatorDestinationBuilder
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.get
import com.tormera.app_utils.manager.IFileManager
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.bottomSheet
import com.lanvora.app.application.MainApplication
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.share
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.marathon.history.MarathonHistoryActivity
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Effect
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Event
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import com.lanvora.app.application.Screen

@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialNavigationApi::class)
class MarathonSummaryActivity : BaseActivity() {
    /**
     * Route ids come from Screen, except the bottom sheet route, which is a fixed string known
     * only to this activity.
     */
    companion object {
        internal val PageHistory: String = Screen.Marathon.History.id
        internal val ScreenSummary: String = Screen.Marathon.Summary.id
        internal val ScreenShare: String = Screen.Marathon.SharePreview.id
        const val BottomSheetSubmit = "bottomSheet.submit"

        fun bundle(
            recordId: Int,
            order: Int = 0,
            canSubmit: Boolean = false,
            route: Effect.Route,
        ): Bundle {
            // These keys must match the ones the lazy properties below read. The route is stored
            // as it is, so Effect.Route must be a type that bundleOf accepts, or bundleOf throws.
            return bundleOf(
                "id" to recordId,
                "order" to order,
                "canSubmit" to canSubmit,
                "route" to route,
            )
        }
    }

    private val viewModel: MarathonSummaryViewModel by viewModel()
    /**
     * Taken from Koin's default scope under the MainApplication.FileUrl qualifier, and used only
     * when a bitmap is shared.
     */
    private val fileManager: IFileManager<Bitmap, Uri> = getDefaultScope().get(named(MainApplication.FileUrl))

    // Region State
    private val recordId: Int? by lazy {
        // Because of the as? cast, a missing extra or one of another type reads as null, and init
        // then puts a default in its place.
        intent?.extras?.get("id") as? Int
    }
    private val order: Int? by lazy {
        intent?.extras?.get("order") as? Int
    }
    private val canSubmit: Boolean? by lazy {
        intent?.extras?.get("canSubmit") as? Boolean
    }
    private val route: Effect.Route? by lazy {
        intent?.extras?.get("route") as? Effect.Route
    }
    // End Region

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        super.HandleSideEffect(navController)
        // The key never changes, so effects start being collected once when this composable enters
        // and the collection is cancelled when it leaves.
        LaunchedEffect(key1 = true) {
            viewModel.effect.onEach {
                when (it) {
                    is Effect.Navigation.Share -> navController.navigate(ScreenShare)
                    is Effect.Navigation.History -> navController.navigate(PageHistory)
                    is Effect.Navigation.BottomSheet.Submit -> navController.navigate(BottomSheetSubmit)
                    is Effect.Navigation.Back -> onBackPressed()
                    is Effect.Navigation.Finish -> finish()
                    is Effect.Result.ShareImage -> share(it.bitmap, fileManager)
                    is Effect.Result.ApiFail -> handleGenericError(navController, it.error) {
                        // The retry callback sends the event carried by the failed effect back to
                        // the view model.
                        viewModel.event { it.event as Event }
                    }
                }
            }.collect()
        }
    }

    override fun init() {
        super.init()
        // Missing arguments fall back to recordId -1, order 0, canSubmit false and Route.None. For
        // example, an intent that carries only id 7 gives GetSummary(7, 0, false, None).
        viewModel.event {
            Event.GetSummary(
                recordId ?: -1,
                order ?: 0,
                canSubmit ?: false,
                route ?: Effect.Route.None,
            )
        }
    }

    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit {
        return {
            composable(ScreenSummary) {
                SCTheme(SCTheme.TransparentDark, window) {
                    MarathonSummaryScreen(state = viewModel.viewState.value) { viewModel.event { it } }
                }
            }
            composable(ScreenShare) {
                SCTheme(SCTheme.TransparentLight, window) {
                    MarathonShareScreen(state = viewModel.viewState.value) { viewModel.event { it } }
                }
            }
            bottomSheet(BottomSheetSubmit) {
                SCTheme(SCTheme.TransparentDark, window) {
                    SubmitRunBottomSheet(navController, state = viewModel.viewState.value) { viewModel.event { it } }
                }
            }
            // Registers PageHistory as an activity destination, so navigate(PageHistory) starts
            // MarathonHistoryActivity rather than showing a composable.
            destination(
                ActivityNavigatorDestinationBuilder(
                    provider[ActivityNavigator::class],
                    PageHistory,
                ).apply {
                    activityClass = MarathonHistoryActivity::class
                },
            )
        }
    }

    /**
     * The summary screen is the first destination shown.
     */
    override fun startDestination(): String {
        return ScreenSummary
    }
}
