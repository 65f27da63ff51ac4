/*
 * Hosts the app's main navigation graph: four composable screens starting from splash, two dialogs
 * that cannot be dismissed by the user, two bottom sheets and ten routes that launch separate
 * activities. Effects from the two view models are collected for as long as the composition lives
 * and handed to their effect handlers, while bus messages and settings-screen results are turned
 * back into view model events. Notification intents are read in onStart and onNewIntent, turned
 * into deep-link events, and then replaced with null so each is handled once. The location service
 * is started from here and stopped when the activity is destroyed.
 */
package com.lanvora.app.view

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.activity
import androidx.navigation.compose.dialog
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.bottomSheet
import com.google.android.gms.common.api.ResolvableApiException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanvora.app.application.Screen
import com.lanvora.app.extension.openUrl
import com.lanvora.app.model.enums.SCDeepLink
import com.lanvora.app.service.LocationService
import com.lanvora.app.service.NotificationService
import com.lanvora.app.view.auth.AuthActivity
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.event.EventActivity
import com.lanvora.app.view.inbox.InboxActivity
import com.lanvora.app.view.leaderboard.LeaderboardActivity
import com.lanvora.app.view.main.viewModel.AppViewModel
import com.lanvora.app.view.marathon.certificate.MarathonCertActivity
import com.lanvora.app.view.marathon.history.MarathonHistoryActivity
import com.lanvora.app.view.marathon.progress.viewModel.MarathonViewModel
import com.lanvora.app.view.marathon.summary.MarathonSummaryActivity
import com.lanvora.app.view.profile.ProfileActivity
import com.lanvora.app.view.settings.SettingsActivity
import com.lanvora.app.view.sponsors.SponsorActivity
import com.lanvora.app.widget.animation.childEnter
import com.lanvora.app.widget.animation.childPopExit
import com.lanvora.app.widget.animation.enterWithNoAnimation
import com.lanvora.app.widget.animation.exitWithNoAnimation
import com.lanvora.app.widget.animation.parentExit
import com.lanvora.app.widget.animation.parentPopEnter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialNavigationApi::class)
class MainActivity : BaseActivity() {

    /**
     * Route ids: Screen values are in-activity composables, Page values launch other activities,
     * and the string constants name the dialog and bottom-sheet routes.
     */
    companion object {
        internal val ScreenSplash = Screen.General.Splash.id
        internal val ScreenHome = Screen.General.Home.id
        internal val ScreenRegulations = Screen.General.Regulations.id
        internal val ScreenMarathon = Screen.Marathon.VirtualRun.id

        internal val PageProfile = Screen.Profile.id
        internal val PageCert = Screen.Marathon.Certificate.id
        internal val PageLeaderboard = Screen.Leaderboard.id
        internal val PageHistory = Screen.Marathon.History.id
        internal val PageSummary = Screen.Marathon.Summary.id
        internal val PageInbox = Screen.Inbox.Inbox.id
        internal val PageAuth = Screen.Auth.Login.id
        internal val PageSettings = Screen.Settings.Settings.id
        internal val PageEventInfo = Screen.EventInfo.id
        internal val PageSponsors = Screen.Sponsors.id

        const val DialogPermission = "dialog.permission"
        const val DialogForceUpdate = "dialog.force.update"
        const val DialogPreciseLocation = "dialog.precise.location"
        const val BottomSheetFinishRun = "bottomSheet.finish.run"
        const val BottomSheet = "bottomSheet"
    }

    /**
     * Both launchers are assigned in init, so any navigate method that uses them must not run
     * before init, or the lateinit access throws.
     */
    private lateinit var appDetailSettingsLauncher: ActivityResultLauncher<Intent>
    private lateinit var locationSettingsLauncher: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Both view models are resolved lazily through Koin on first access and shared by every route
     * and handler that receives this activity.
     */
    val marathonViewModel: MarathonViewModel by viewModel()
    val appViewModel: AppViewModel by viewModel()

    /**
     * The splash screen is the first destination, so every launch begins at SplashRoute.
     */
    override fun startDestination() = ScreenSplash

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        super.HandleSideEffect(navController)
        // Keyed on a constant, so the collector starts once when this composable enters
        // composition and is cancelled only when it leaves.
        LaunchedEffect(true) {
            appViewModel.effect.onEach(AppEffectHandler(this@MainActivity, navController)).collect()
        }
        LaunchedEffect(true) {
            marathonViewModel.effect.onEach(MarathonEffectHandler(this@MainActivity, navController))
                .collect()
        }
        // These observers are registered once per composition, as the collectors above, against the
        // activity lifecycle, and are removed when it is destroyed.
        LaunchedEffect(true) {
            // Each "startMarathon" post becomes a StartMarathonEvent on the app view model; any
            // payload is ignored.
            LiveEventBus.get<Unit>("startMarathon").observe(this@MainActivity) {
                appViewModel.event(StartMarathonEvent())
            }
            // Each "tick" post becomes a TickEvent, so the marathon view model advances once per
            // tick received.
            LiveEventBus.get<Unit>("tick").observe(this@MainActivity) {
                marathonViewModel.event(TickEvent())
            }
        }
    }

    /**
     * Registers the two result launchers; the callbacks only forward outcomes to the app view
     * model as events.
     */
    override fun init() {
        super.init()

        appDetailSettingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Returning from the app details screen reports RESULT_CANCELED, so the permission
                // state decides the outcome: if fine location is now granted, the marathon flow is
                // told to continue.
                if (it.resultCode == RESULT_CANCELED &&
                    checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
                    appViewModel.event(AppDetailSettingsMarathonEvent())
                }
            }

        locationSettingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
                // RESULT_OK means the user accepted the location settings change offered by the
                // resolution dialog; any other result sends nothing.
                if (it.resultCode == RESULT_OK) {
                    appViewModel.event(LocationSettingsMarathonEvent())
                }
            }
    }

    override fun onStart() {
        super.onStart()
        // handleDeepLink always returns null, so the intent is cleared after dispatch and a later
        // onStart does not fire the same deep link again.
        intent = intent?.handleDeepLink()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent delivered to a running instance is dispatched here and then cleared the
        // same way as in onStart.
        setIntent(intent?.handleDeepLink())
    }

    /**
     * Each route builds its route object with this activity, and sometimes the controller, and
     * invokes it with the scope and back-stack entry; the two dialogs turn off back-press and
     * outside-tap dismissal, so only code in those routes can close them.
     */
    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit =
        {
            composable(
                route = ScreenSplash
            ) { SplashRoute(this@MainActivity)(this, it) }

            composable(
                route = ScreenHome,
                exitTransition = parentExit(),
                popEnterTransition = parentPopEnter()
            ) { MainRoute(this@MainActivity)(this, it) }

            composable(
                route = ScreenRegulations,
                enterTransition = childEnter(),
                popExitTransition = childPopExit()
            ) { HomeRegulationsRoute(this@MainActivity)(this, it) }

            composable(
                route = ScreenMarathon,
                enterTransition = enterWithNoAnimation(),
                exitTransition = exitWithNoAnimation()
            ) { MarathonRoute(this@MainActivity)(this, it) }

            dialog(
                route = DialogPermission,
                dialogProperties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) { LocationPermissionRoute(this@MainActivity, navController)(it) }

            dialog(
                route = DialogForceUpdate,
                dialogProperties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) { ForceUpdateRoute(this@MainActivity)(it) }

            bottomSheet(
                route = BottomSheetFinishRun
            ) { FinishRunSheetRoute(navController, this@MainActivity)(this, it) }

            bottomSheet(
                route = BottomSheet
            ) { MainSheetRoute(this@MainActivity, navController)(this, it) }

            activity(PageProfile) {
                // Navigating to any of these activity routes starts the named activity instead of
                // showing a composable; the graph holds no arguments for them.
                this.activityClass = ProfileActivity::class
            }

            activity(PageAuth) {
                this.activityClass = AuthActivity::class
            }

            activity(PageCert) {
                this.activityClass = MarathonCertActivity::class
            }

            activity(PageLeaderboard) {
                this.activityClass = LeaderboardActivity::class
            }

            activity(PageHistory) {
                this.activityClass = MarathonHistoryActivity::class
            }

            activity(PageSettings) {
                this.activityClass = SettingsActivity::class
            }

            activity(PageInbox) {
                this.activityClass = InboxActivity::class
            }

            activity(PageEventInfo) {
                this.activityClass = EventActivity::class
            }

            activity(PageSponsors) {
                this.activityClass = SponsorActivity::class
            }

            activity(PageSummary) {
                this.activityClass = MarathonSummaryActivity::class
            }
        }

    // Back navigation is only allowed on the regulations screen and the bottom sheet.
    override fun onBackPressed() {
        val currentRoute = getCurrentRoute()
        // On any other route, such as home or the marathon screen, the back press is swallowed and
        // nothing happens.
        if (currentRoute == ScreenRegulations || currentRoute == BottomSheet) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs on every destroy of this activity instance, so the location service does not
        // outlive it.
        stopLocationService()
    }

    /**
     * Opens this app's system details page through "package:" plus the package name; the result
     * returns through appDetailSettingsLauncher.
     */
    fun navigateToAppDetailSettings() {
        appDetailSettingsLauncher.launch(
            Intent(
                ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            )
        )
    }

    /**
     * Starts a fixed explicit component named by package and class; no other screen is tried if it
     * is not present.
     */
    fun navigateToGoogleServiceSettings() {
        Intent().also { intent ->
                intent.component = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.googlebase.ui.GmsCoreSettings"
                )
                startActivity(intent)
            }
    }

    /**
     * Only a ResolvableApiException carries a resolution to launch; null or any other exception is
     * ignored without feedback.
     */
    fun navigateToLocationSettings(exception: Exception?) {
        if (exception is ResolvableApiException) {
            locationSettingsLauncher.launch(
                IntentSenderRequest.Builder(exception.resolution).build()
            )
        }
    }

    /**
     * Opens the store listing for this app id through the openUrl extension.
     */
    fun navigateToPlayStore() {
        openUrl("http://play.google.com/store/apps/details?id=com.lanvora.app")
    }

    /**
     * The action string is passed to the service as its intent action, and it defaults to empty.
     * On API 26 and above the service is started as a foreground service, which the platform
     * requires to call startForeground soon after it starts.
     */
    fun startLocationService(action: String = "") {
        Intent(this, LocationService::class.java).apply {
            this.action = action
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(this@apply)
            } else {
                startService(this@apply)
            }
        }
    }

    /**
     * Stops the service by an explicit intent; no action is needed, since the class alone
     * identifies it.
     */
    fun stopLocationService() {
        Intent(this, LocationService::class.java).apply {
            stopService(this)
        }
    }

    /**
     * Reads the notification target-type extra and maps it with SCDeepLink.fromString. Run history
     * and certificate become deep-link events on the app view model, every other type is ignored,
     * and null is always returned.
     */
    private fun Intent.handleDeepLink(): Intent? {
        val deeplinkType = SCDeepLink.fromString(getStringExtra(NotificationService.TARGET_TYPE))
        when (deeplinkType) {
            SCDeepLink.MarathonHistory -> {
                this@MainActivity.appViewModel.event(DeepLinkRunHistoryEvent())
            }
            SCDeepLink.MarathonCertificate -> {
                this@MainActivity.appViewModel.event(DeepLinkMyCertEvent())
            }
            else -> {}
        }
        return null
    }
}
