/*
 * Checks the dependency graph that the app's Application starts under Robolectric. Every listed
 * view model, service, manager and provider type must resolve, and one repository call must return
 * content from the backend that AppTestRule starts. A failed resolution throws from koin.get, so
 * the first test needs no assertions. A newly injected type is only covered once it is added to
 * the list.
 */
package com.lanvora.app.application

import com.lanvora.app.AppTestRule
import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.application.base.IAppConstProvider
import com.lanvora.app.manager.base.ILocationManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.enums.ContentSlug
import com.lanvora.app.provider.IMarathonConfigProvider
import com.lanvora.app.repository.IAppRepository
import com.lanvora.app.service.base.IAnalyticService
import com.lanvora.app.service.base.INotificationService
import com.lanvora.app.view.auth.activation.viewModel.ActivationViewModel
import com.lanvora.app.view.auth.login.viewModel.LoginViewModel
import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordViewModel
import com.lanvora.app.view.event.viewModel.EventViewModel
import com.lanvora.app.view.inbox.viewModel.InboxViewModel
import com.lanvora.app.view.leaderboard.viewModel.LeaderboardViewModel
import com.lanvora.app.view.main.viewModel.AppViewModel
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertViewModel
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryViewModel
import com.lanvora.app.view.marathon.progress.viewModel.MarathonViewModel
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryViewModel
import com.lanvora.app.view.profile.viewModel.ProfileViewModel
import com.lanvora.app.view.settings.viewModel.SettingsViewModel
import com.lanvora.app.view.sponsors.viewModel.SponsorViewModel
import com.tormera.app_utils.manager.IFileManager
import com.tormera.app_utils.manager.ILocaleManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {
    @get:Rule
    val app = AppTestRule()

    @Test
    fun everyViewModelAndServiceTheActivitiesAskForResolves() {
        // GlobalContext holds the graph started by this test's Application, and AppTestRule stops
        // it afterwards, so it must be read inside the test.
        val koin = GlobalContext.get()
        // koin.get with a KClass throws if no definition matches or if one of that definition's
        // own dependencies fails to build, and that exception is what fails the test.
        listOf(
            AppViewModel::class, LoginViewModel::class, ForgotPasswordViewModel::class, ActivationViewModel::class,
            MarathonViewModel::class, MarathonSummaryViewModel::class, MarathonHistoryViewModel::class,
            MarathonCertViewModel::class, LeaderboardViewModel::class, ProfileViewModel::class, EventViewModel::class,
            SponsorViewModel::class, SettingsViewModel::class, InboxViewModel::class,
            INotificationService::class, IAnalyticService::class, ILocationManager::class, ILocaleManager::class,
            IUserManager::class, IAppConstProvider::class, IAppConfigProvider::class, IMarathonConfigProvider::class
        ).forEach { koin.get<Any>(it) }
        // IFileManager has several definitions told apart by named qualifiers, and each of these
        // three names must resolve on its own.
        listOf("file.text", "file.bytes", "file.url").forEach { koin.get<IFileManager<*, *>>(IFileManager::class, named(it)) }
    }

    @Test
    fun contentBySlugComesFromTheBackend() = runBlocking {
        // data!! fails the test whenever the call returns no data, for example on an error status.
        val eventInfo = GlobalContext.get().get<IAppRepository>().getEventInfo().data!!
        // Order matters: the sessions must come back as About, then Organizer.
        assertEquals(listOf(ContentSlug.About, ContentSlug.Organizer), eventInfo.map { it.session })
    }
}
