/*
 * Hosts the authentication flow: it picks a start screen from the route in its extras, builds a
 * navigation graph of portal, login, password-reset and activation destinations, and collects side
 * effects from three view models while composed. Each destination is built with the activity
 * itself, so destinations reach the shared view models, the biometric flag and the OTP timer
 * through it. The timer is created on demand, pushes tick and finish events into the
 * forgot-password view model, and is torn down by cancelTimer, which onDestroy also calls.
 */
package com.lanvora.app.view.auth

import android.os.Bundle
import android.os.CountDownTimer
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.os.bundleOf
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.bottomSheet
import com.lanvora.app.application.Screen
import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.extension.extras
import com.lanvora.app.view.auth.activation.viewModel.ActivationViewModel
import com.lanvora.app.view.auth.login.viewModel.LoginViewModel
import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordViewModel
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.widget.SCImageChooser
import com.lanvora.app.widget.checkBiometricAvailability
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialNavigationApi::class)
class AuthActivity : BaseActivity() {

    /**
     * These route strings both register destinations in navGraph and are compared with the current
     * route in onBackPressed; the bottom-sheet route is a literal rather than a Screen id.
     */
    companion object {
        internal val screenPortal: String = Screen.Auth.Portal.id

        internal val screenLogin: String = Screen.Auth.Login.id
        internal val screenForgotPassword: String = Screen.Auth.ForgotPassword.id
        internal val screenOtp: String = Screen.Auth.Otp.id
        internal val screenResetPassword: String = Screen.Auth.ResetPassword.id

        internal val screenActivationCode: String = Screen.Auth.ActivationCode.id
        internal val screenActivationPassword: String =
            Screen.Auth.ActivationPassword.id
        internal val screenActivationPhoto: String = Screen.Auth.ActivationPhoto.id
        internal val screenActivationBiometric: String =
            Screen.Auth.ActivationBiometric.id
        internal val screenActivationComplete: String =
            Screen.Auth.ActivationComplete.id

        internal val bottomSheetChoosePhoto: String = "bottomSheet.choose.photo"

        /**
         * Builds the extras that route reads back under the same "route" key; with the default
         * None, startDestination falls through to the portal.
         */
        fun bundle(route: AppContract.Effect.Navigation.Route = AppContract.Effect.Navigation.Route.None): Bundle =
            bundleOf(
                "route" to route
            )
    }

    /**
     * Nullable because the activity can be started without these extras; startDestination treats
     * null like None.
     */
    private val route: AppContract.Effect.Navigation.Route? by extras("route")

    internal val loginViewModel: LoginViewModel by viewModel()
    internal val forgotPasswordViewModel: ForgotPasswordViewModel by viewModel()
    internal val activationViewModel: ActivationViewModel by viewModel()
    private val configProvider: IAppConfigProvider by inject()

    /**
     * Evaluated once on first access, so the graph and the destinations see one answer for the
     * activity's lifetime.
     */
    internal val isBiometricAvailable by lazy { checkBiometricAvailability(this@AuthActivity) }

    private var timer: CountDownTimer? = null

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        super.HandleSideEffect(navController)

        // The constant key starts this collection once and cancels it when HandleSideEffect leaves
        // composition; onEach passes each effect to the collector and collect only drives the
        // flow.
        LaunchedEffect(true) {
            loginViewModel.effect.onEach(LoginEffectCollector(this@AuthActivity, navController))
                .collect()
        }

        LaunchedEffect(true) {
            forgotPasswordViewModel.effect.onEach(
                ForgotPasswordEffectCollector(
                    navController,
                    this@AuthActivity
                )
            ).collect()
        }

        // A chosen image, cropped first, goes to the activation view model as a set-photo event,
        // and the chooser's scope and state are handed to the activation effect collection.
        SCImageChooser(
            cropEnabled = true,
            onSelected = { image -> activationViewModel.event(ActivationSetPhotoEvent(image)) }
        ) { scope, state -> LaunchedEffect(true) {
                collectActivationEffects(navController, scope, state)
            }
        }
    }

    override fun startDestination(): String {
        // Example: Route.Activation opens the activation code screen directly, while None, null or
        // any other route lands on the portal.
        return when (route) {
            AppContract.Effect.Navigation.Route.Login -> screenLogin
            AppContract.Effect.Navigation.Route.Activation -> screenActivationCode
            else -> screenPortal
        }
    }

    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit {
        return {
            composable(screenPortal, content = { AuthNavPortalDestination(this@AuthActivity)(this, it) })

            composable(screenLogin, content = { AuthNavLoginDestination(this@AuthActivity)(this, it) })
            composable(screenForgotPassword, content = { with(AuthNavForgotPasswordDestination(this@AuthActivity)) { Content(it) } })
            composable(screenOtp, content = { with(AuthNavOtpDestination(this@AuthActivity)) { Content(it) } })
            composable(screenResetPassword, content = { with(AuthNavResetPasswordDestination(this@AuthActivity)) { Content(it) } })

            composable(screenActivationCode, content = { with(AuthNavActivationCodeDestination(this@AuthActivity)) { Content(it) } })
            composable(screenActivationPassword, content = { with(AuthNavActivationPasswordDestination(this@AuthActivity)) { Content(it) } })
            composable(screenActivationPhoto, content = { AuthNavGraphActivationProfile(this@AuthActivity)(this, it) })
            // Without biometric support this route is never registered, so it exists in the graph
            // only on devices where the check passed.
            if (isBiometricAvailable)
                composable(screenActivationBiometric, content = { AuthNavGraphActivationBio(this@AuthActivity)(this, it) })
            composable(screenActivationComplete, content = { AuthNavActivationCompleteDestination(this@AuthActivity)(this, it) })

            bottomSheet(bottomSheetChoosePhoto, content = { AuthNavChoosePhotoSheet(this@AuthActivity, navController)(this, it) })
        }
    }

    internal fun startTimer() {
        // A timer is built only when none exists; a later call reuses it, and start runs the
        // countdown again from the full duration. With OTP_COUNT_DOWN_SECOND of 60 it runs 60000
        // ms, ticking about once a second.
        if (timer == null) {
            timer = object : CountDownTimer(configProvider.OTP_COUNT_DOWN_SECOND * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    forgotPasswordViewModel.event(AuthActivityTimerTick(millisUntilFinished))
                }

                override fun onFinish() {
                    forgotPasswordViewModel.event(AuthActivityTimerFinished)
                }
            }
        }
        timer?.start()
    }

    internal fun cancelTimer() {
        timer?.cancel()
        // Clearing the field makes the next startTimer build a fresh timer from the current
        // config; the cancelled event is sent even when no timer existed.
        timer = null
        forgotPasswordViewModel.event(AuthActivityTimerCancelled())
    }

    override fun onBackPressed() {
        // Back navigation is ignored on these screens
        when (getCurrentRoute()) {
            // Any route not listed here falls back to the default back handling.
            screenPortal,
            screenActivationPhoto,
            screenActivationComplete -> {}
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so the timer stops sending events to the view model once the
        // activity is gone.
        cancelTimer()
    }
}
