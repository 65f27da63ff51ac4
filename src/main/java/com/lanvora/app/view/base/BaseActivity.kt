/*
 * Gives each activity a Compose root in which a bottom-sheet navigator backs the NavHost, so
 * destinations in the subclass graph can open as sheets, with a single error dialog drawn after
 * it. handleGenericError stores the error in Compose state; HandleSideEffect reads that state on
 * recomposition and clears it when the dialog answers.
 */
package com.lanvora.app.view.base

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import com.google.accompanist.navigation.material.rememberBottomSheetNavigator
import com.lanvora.app.R
import com.lanvora.app.manager.base.IUserManager
import com.tormera.api_utils.model.ApiError
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.widget.dialog.SCDialog
import org.koin.android.ext.android.inject

/**
 * Hosts each Activity's navigation graph (screens, bottom sheets, dialogs and activities) and the
 * dialog that shows an API error with a retry.
 */
@OptIn(ExperimentalMaterialNavigationApi::class)
abstract class BaseActivity : FragmentActivity() {

    private val userManager: IUserManager by inject()
    private val localeManager: ILocaleManager by inject()

    /**
     * Set inside setContent, so it is null until the first composition and getCurrentRoute returns
     * null before then.
     */
    private var navController: NavHostController? = null

    private class GenericError(val error: ApiError?, val finishOnResult: Boolean, val action: () -> Unit)

    /**
     * Held in Compose state so that setting it from handleGenericError recomposes the content and
     * shows the dialog; a newer error replaces one still pending.
     */
    private var genericError by mutableStateOf<GenericError?>(null)

    /**
     * Runs in onCreate before the content is set, so launchers can still be registered here.
     */
    open fun init() {}

    abstract fun startDestination(): String

    abstract fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit

    @Composable
    open fun HandleSideEffect(navController: NavHostController) {
        // The message is the localized text for the current language, falling back to the error's
        // plain message when that is empty or absent.
        genericError?.let { shown ->
            SCDialog(
                message = shown.error?.error?.message(localeManager.language)?.ifEmpty { null } ?: shown.error?.message,
                positiveButton = getString(R.string.btn_retry),
                negativeButton = getString(R.string.btn_cancel)
            ) { retry ->
                genericError = null
                // The error is cleared before the action runs, so an action that fails again can
                // set a new one and show the dialog again.
                if (retry) shown.action() else if (shown.finishOnResult) finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        setContent {
            val bottomSheetNavigator = rememberBottomSheetNavigator()
            val controller = rememberNavController(bottomSheetNavigator)
            navController = controller
            ModalBottomSheetLayout(bottomSheetNavigator) {
                NavHost(controller, startDestination(), builder = navGraph(controller))
            }
            // Called after the layout, so the error dialog composes over the navigation content.
            HandleSideEffect(controller)
        }
    }

    fun getCurrentRoute(): String? = navController?.currentBackStackEntry?.destination?.route

    fun sessionManager(): IUserManager = userManager

    /**
     * Shows the error's message with a retry that runs [action]; with [finishOnResult] the
     * activity finishes when the dialog is closed without a retry.
     */
    fun handleGenericError(
        navController: NavHostController,
        error: ApiError?,
        finishOnResult: Boolean = false,
        action: () -> Unit = {}
    ) {
        genericError = GenericError(error, finishOnResult, action)
    }
}
