/*
 * Hosts the marathon certificate flow as a two-destination navigation graph: the certificate
 * screen and its preview. Both destinations share one view model, reading its current view state
 * and sending their UI events back through it. When the activity is set up, it asks the view model
 * to load the certificate. One-off effects from the view model are collected in a composable
 * side-effect handler, which navigates, goes back, reports API failures with a retry, or shares a
 * bitmap through the injected file manager.
 */
package com.lanvora.app.view.marathon.certificate

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.tormera.app_utils.manager.IFileManager
import com.google.accompanist.navigation.animation.composable
import com.lanvora.app.application.MainApplication
import com.lanvora.app.application.Screen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.share
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertContract
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertViewModel
import com.lanvora.app.widget.animation.childEnter
import com.lanvora.app.widget.animation.childPopExit
import com.lanvora.app.widget.animation.parentExit
import com.lanvora.app.widget.animation.parentPopEnter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named

@OptIn(ExperimentalAnimationApi::class)
class MarathonCertActivity : BaseActivity() {

    /**
     * Resolved lazily on first use; the same instance serves both destinations and the effect
     * collector, so the preview shows the state loaded for the certificate screen.
     */
    private val viewModel: MarathonCertViewModel by lazy { getViewModel() }

    /**
     * Looked up in the default Koin scope by the MainApplication.FileUrl qualifier, and only used
     * when sharing an image.
     */
    private val fileManager: IFileManager<Bitmap, Uri> = getDefaultScope().get(named(MainApplication.FileUrl))

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        super.HandleSideEffect(navController)

        // The constant key starts the effect collection once for this composition, so
        // recomposition does not restart it.
        LaunchedEffect(true) {
            viewModel.effect.onEach {
                // For an API failure, the retry lambda re-sends the event stored in the failure
                // effect, cast to this contract's event type.
                when (it) {
                    is MarathonCertContract.Effect.Navigation.ToCertPreview -> navController.navigate(screenCertPreview)
                    is MarathonCertContract.Effect.Navigation.Back -> onBackPressed()
                    is MarathonCertContract.Effect.Result.ApiFail -> handleGenericError(
                        navController = navController,
                        error = it.error,
                        finishOnResult = true
                    ) { viewModel.event { it.event as MarathonCertContract.Event } }
                    is MarathonCertContract.Effect.Result.ShareImage -> {
                        share(it.bitmap, fileManager)
                    }
                }
            }.collect()
        }
    }

    override fun init() {
        super.init()
        // Sent after the base setup, so the certificate request is issued once per init call.
        viewModel.event { MarathonCertContract.Event.GetCert }
    }

    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit = {

        composable(
            route = screenCert,
            exitTransition = parentExit(),
            popEnterTransition = parentPopEnter()
        ) {
            // Each destination reads viewState.value, so it recomposes when the view model
            // publishes new state.
            SCTheme(SCTheme.TransparentDark, window) {
                MarathonCertScreen(
                    state = viewModel.viewState.value,
                    onEvent = { viewModel.event { it } }
                )
            }
        }

        composable(
            route = screenCertPreview,
            enterTransition = childEnter(),
            popExitTransition = childPopExit()
        ) {
            SCTheme(SCTheme.TransparentDark, window) {
                MarathonCertPreviewScreen(
                    state = viewModel.viewState.value,
                    onEvent = { viewModel.event { it } }
                )
            }
        }

    }

    /**
     * The graph opens on the certificate screen, and the preview is reached only through the
     * ToCertPreview effect.
     */
    override fun startDestination(): String = screenCert

    companion object {
        internal val screenCert: String = Screen.Marathon.Certificate.id
        internal val screenCertPreview: String = Screen.Marathon.CertificatePreview.id
    }
}
