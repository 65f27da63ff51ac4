package com.lanvora.app.view.main.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus.ERROR
import com.tormera.api_utils.model.enums.ApiStatus.SUCCESS
import com.tormera.app_utils.extension.isTrue
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.enums.ContentSlug
import com.lanvora.app.model.general.User
import com.lanvora.app.repository.IAppRepository
import com.lanvora.app.repository.marathon.IMarathonRepository
import com.lanvora.app.repository.user.IUserRepository
import com.lanvora.app.service.base.INotificationService
import com.lanvora.app.view.main.viewModel.AppContract.Companion.update
import com.lanvora.app.view.main.viewModel.AppContract.Effect.Navigation
import com.lanvora.app.view.main.viewModel.AppContract.Effect.Result
import com.lanvora.app.view.main.viewModel.AppContract.Event
import com.lanvora.app.view.main.viewModel.AppContract.Event.DeepLink
import com.lanvora.app.view.main.viewModel.AppContract.Event.GetHome
import com.lanvora.app.view.main.viewModel.AppContract.Event.InitApp
import com.lanvora.app.view.main.viewModel.AppContract.Event.Logout
import com.lanvora.app.view.main.viewModel.AppContract.Event.Navigate
import com.lanvora.app.view.main.viewModel.AppContract.Event.ResetMarathon
import com.lanvora.app.view.main.viewModel.AppContract.State
import com.lanvora.app.viewModel.BaseViewModel
import java.util.Date
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class AppViewModel(
    localeManager: ILocaleManager,
    /*---> manager */
    private val appManager: IAppManager,
    private val userManager: IUserManager,
    /*---> repository */
    private val appRepository: IAppRepository,
    private val userRepository: IUserRepository,
    private val marathonRepository: IMarathonRepository,
    /*---> services */
    private val notificationService: INotificationService
) : BaseViewModel<AppContract.Event, AppContract.State, AppContract.Effect>() {

    init {
        userManager.onLoginStatusChanged.subscribe { user ->
            state { update(user) }
            checkUnreadStatus()
        }
        localeManager.onLanguageChanged?.subscribe { state { copy(user = userManager.user) } }
        notificationService.notificationStateChanged.subscribe { state { copy(hasUnreadMessages = it) } }
        state { copy(user = userManager.user, isLoggedIn = userManager.isUserLoggedIn()) }
    }

    private fun appLoad() = viewModelScope.launch {
        val result = appRepository.appLoad()
        appRepository.subscribePush()
        checkUnreadStatus()
        when (result.status) {
            SUCCESS -> {
                val appData = result.data
                if (appData == null) {
                    sendEffect { Result.ApiFail(result.error, lastEvent) }
                    return@launch
                }

                appData.config?.let { config ->
                    val endDate = config.endAt
                    val startDate = config.startAt
                    state {
                        copy(
                            marathonStartAt = startDate,
                            marathonEndAt = endDate,
                            showLeaderboard = config.leaderboardEnabled.isTrue(),
                            eventNotStart = config.startAt.time >= Date().time
                        )
                    }
                }

                appManager.appData = appData
                getHomeContent()
                val user = getUser()
                if (user && userManager.hasMarathonAttempt) { sendEffect { Navigation.ToMarathon } }
                else {
                    // force an update when the required minimum version is above 17
                    if ((appData.config?.minVersion ?: 0) > 17)
                        sendEffect { Result.ForceUpdate }
                    else { if (user || appManager.isPortalPrompted) sendEffect { Navigation.ToMain }
                        else {
                            sendEffect { Navigation.ToMain }
                            delay(500)
                            sendEffect { Navigation.ToPortal(Navigation.Route.None) }
                        }
                    }
                }
            }
            ERROR -> sendEffect { Result.ApiFail(result.error, lastEvent) }
            else -> return@launch
        }
    }

    private fun checkUnreadStatus() = viewModelScope.launch {
        val result = appRepository.checkUnreadStatus()
        notificationService.notificationStateChanged.onNext(result.data.isTrue())
    }

    private fun getHomeContent() = viewModelScope.launch {
        state { copy(loading = true) }
        val result = appRepository.getHomeContent()
        state { copy(loading = false) }
        when (result.status) {
            SUCCESS -> {
                result.data?.let {
                    state {
                        copy(
                            slogan = it.firstOrNull { content -> content.session == ContentSlug.HomeSlogan }?.body ?: listOf(),
                            period = it.firstOrNull { content -> content.session == ContentSlug.HomePeriod }?.body ?: listOf(),
                            headline = it.firstOrNull { content -> content.session == ContentSlug.HomeContent }?.headline ?: listOf(),
                            body = it.firstOrNull { content -> content.session == ContentSlug.HomeContent }?.body ?: listOf(),
                            image = it.firstOrNull { content -> content.session == ContentSlug.HomeFooter }?.image ?: "",
                            remark = it.firstOrNull { content -> content.session == ContentSlug.HomeFooter }?.body ?: listOf(),
                            regulations = it.firstOrNull { content -> content.session == ContentSlug.HomeRegulations }?.body ?: listOf(),
                        )
                    }
                }
            }

            ERROR -> sendEffect { Result.ApiFail(result.error, lastEvent) }
            else -> return@launch
        }
    }

    private suspend fun getUser(): Boolean {
        val result = userRepository.getUser()
        when (result.status) {
            SUCCESS -> {
                result.data?.let {
                    userManager.user = it
                    if (userManager.hasMarathonAttempt.not()) { userManager.marathonAttempt = null }
                    state { copy(user = it, isLoggedIn = true) }
                    return true
                }
            }

            ERROR -> {
                state { copy(user = User.NULL_USER, isLoggedIn = false) }
                return false
            }

            else -> return false
        }
        return false
    }

    private fun resetMarathon() = viewModelScope.launch {
        marathonRepository.resetMarathon()
        getUser()
    }

    fun logout() {
        userManager.logout()
        event { Logout }
    }

    override fun handleEvents(event: Event) {
        when (event) {
            is InitApp -> appLoad()
            is GetHome -> getHomeContent()
            is Logout -> {
                userManager.logout()
                state { copy(user = User.NULL_USER, isLoggedIn = false) } }
            is Navigate -> sendEffect { event.navigation }
            is DeepLink -> viewModelScope.launch {
                delay(1000)
                sendEffect { event.navigation }
            }
            is ResetMarathon -> { resetMarathon() }
        }
    }

    override fun setInitialState(): State {
        return State()
    }

}
