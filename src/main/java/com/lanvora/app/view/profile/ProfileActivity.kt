/*
 * Runs the profile flow in one activity whose navigation graph holds two full screens and two
 * bottom sheets. All four read the current viewState of a single ProfileViewModel and pass user
 * events back through viewModel.event. HandleSideEffect wraps the content in an image chooser with
 * cropping, which turns a chosen image into a SetProfileImage event. It also collects the view
 * model's effect flow, mapping each effect to navigation, a retry, logout, or a camera or gallery
 * launch. Since every destination shares one state, values left by one screen stay visible to the
 * others unless they are reset.
 */
package com.lanvora.app.view.profile

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.bottomSheet
import com.lanvora.app.application.Screen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.profile.viewModel.ProfileContract
import com.lanvora.app.view.profile.viewModel.ProfileViewModel
import com.lanvora.app.widget.SCImageChooser
import com.lanvora.app.widget.animation.childEnter
import com.lanvora.app.widget.animation.childPopExit
import com.lanvora.app.widget.animation.parentExit
import com.lanvora.app.widget.animation.parentPopEnter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialNavigationApi::class)
class ProfileActivity : BaseActivity() {

    /**
     * Koin resolves this lazily and scopes it to the activity, so every destination and the effect
     * collector share one instance and one state.
     */
    private val viewModel: ProfileViewModel by viewModel()

    companion object {
        // The start destination returns this route, and HandleSideEffect navigates to the
        // change-password route below.
        internal val ScreenProfile = Screen.Profile.id
        internal val ScreenChangePassword = Screen.Auth.ChangePassword.id

        // These plain route strings must match the bottomSheet routes registered in navGraph,
        // since navigating to an unregistered route throws at runtime.
        const val BottomSheetLogout = "bottomSheet.logout"
        const val BottomSheetProfile = "bottomSheet.profile"
    }

    override fun startDestination(): String = ScreenProfile

    /**
     * The graph comes back as a builder lambda, and navController is captured so the sheets can
     * use it.
     */
    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit {
        return {
            // The parent transitions here pair with the child transitions on change-password, so
            // going forward and popping back animate both screens as a matched pair.
            composable(
                route = ScreenProfile,
                exitTransition = parentExit(),
                popEnterTransition = parentPopEnter()
            ) {
                SCTheme(appTheme = SCTheme.TransparentLight, window = window) {
                    // Each screen reads the state value at composition and hands its events up;
                    // each event is wrapped in a lambda that returns it unchanged.
                    ProfileScreen(viewModel.viewState.value) {
                        viewModel.event { it }
                    }
                }
            }

            composable(
                route = ScreenChangePassword,
                enterTransition = childEnter(),
                popExitTransition = childPopExit()
            ) {
                SCTheme(appTheme = SCTheme.TransparentLight, window = window) {
                    ProfileChangePasswordScreen(viewModel.viewState.value) {
                        viewModel.event { it }
                    }
                }
            }

            bottomSheet(
                route = BottomSheetLogout
            ) {
                SCTheme(SCTheme.Light) {
                    // Unlike the full screens, the sheets also receive navController and use the
                    // Light theme without the window.
                    LogoutBottomSheet(navController, viewModel.viewState.value) {
                        viewModel.event { it }
                    }
                }
            }

            bottomSheet(
                route = BottomSheetProfile
            ) {
                SCTheme(SCTheme.Light) {
                    ProfileImageBottomSheet(navController, viewModel.viewState.value) {
                        viewModel.event { it }
                    }
                }
            }
        }
    }

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        // The base side-effect handling runs first, and the profile effects below are added on top
        // of it.
        super.HandleSideEffect(navController)
        // The content lambda supplies the coroutine scope and launchers that the Camera and
        // Gallery effects need, so effect collection must live inside it.
        SCImageChooser(cropEnabled = true, onSelected = {
            viewModel.event { ProfileContract.Event.SetProfileImage(it) }
        }) { coroutine, launchers ->
            LaunchedEffect(true) {
                // The constant key means collection starts once when this enters composition and
                // is cancelled when it leaves. onEach followed by an empty collect() handles every
                // effect in arrival order.
                viewModel.effect
                    .onEach { effect ->
                        when (effect) {
                            is ProfileContract.Effect.Result.ApiFail ->
                                handleGenericError(navController, effect.error) {
                                    // Retrying re-sends the event that failed; a failed first
                                    // load (no event yet) starts the screen again, which loads anew.
                                    (effect.event as ProfileContract.Event?)?.let { event -> viewModel.event { event } }
                                        ?: run { finish(); startActivity(intent) }
                                }
                            is ProfileContract.Effect.Result.Logout -> {
                                // Ending the session before finish() means the logout has been
                                // handled by the time this activity closes.
                                sessionManager().logout()
                                finish()
                            }
                            is ProfileContract.Effect.Navigation.Back -> onBackPressed()
                            is ProfileContract.Effect.Navigation.ChangePassword -> {
                                // Both full screens read the same viewModel state, so the password
                                // fields are blanked and loading is cleared before the
                                // change-password screen shows it.
                                viewModel.state { copy(
                                    currentPassword = "",
                                    newPassword = "",
                                    confirmPassword = "",
                                    currentPasswordError = "",
                                    newPasswordError = "",
                                    confirmPasswordError = "",
                                    loading = false,
                                ) }
                                // Navigation comes only after the reset, so the change-password
                                // screen never shows the earlier values or loading flag.
                                navController.navigate(ScreenChangePassword)
                            }
                            is ProfileContract.Effect.Navigation.BottomSheet.Logout ->
                                navController.navigate(BottomSheetLogout)
                            is ProfileContract.Effect.Navigation.BottomSheet.ProfileImage ->
                                navController.navigate(BottomSheetProfile)
                            is ProfileContract.Effect.Navigation.Camera ->
                                coroutine.launch { launchers.camera() }
                            is ProfileContract.Effect.Navigation.Gallery ->
                                coroutine.launch { launchers.gallery() }
                        }
                    }.collect()
            }
        }
    }
}
