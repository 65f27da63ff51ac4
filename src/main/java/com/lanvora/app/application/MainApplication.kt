/*
 * Sets up process-wide libraries when the app starts: locale registration, the event bus,
 * preference storage and crash reporting come first, then the Koin dependency graph. The API
 * client and notification service are injected lazily. Their init calls therefore run only at the
 * end of onCreate, after Koin has started. The private register functions each build one Koin
 * module, and startKoin loads them together with modules declared elsewhere.
 */
package com.lanvora.app.application

import android.app.Application
import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.ApiResponseHandler
import com.tormera.api_utils.handler.IApiResponseHandler
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.marcinmoskala.kotlinpreferences.PreferenceHolder
import com.marcinmoskala.kotlinpreferences.gson.GsonSerializer
import com.lanvora.app.api.ApiClient
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.localization.registerSupportedLocales
import com.lanvora.app.model.enums.SCLanguage
import com.lanvora.app.service.base.IAnalyticService
import com.lanvora.app.service.base.INotificationService
import io.sentry.android.core.SentryAndroid
import kotlinx.coroutines.InternalCoroutinesApi
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.logger.Level
import org.koin.dsl.module

class MainApplication : Application() {
  /**
   * Constant keys kept in the companion, so other code can reference them without an Application
   * instance.
   */
  public companion object {
    public const val ValidatorEmail: String = "validator.email"
    public const val ValidatorPassword: String = "validator.password"

    public const val FileBytes: String = "file.bytes"
    public const val FileText: String = "file.text"
    public const val FileUrl: String = "file.url"
  }

  /**
   * `by inject()` resolves on first access, so neither field may be read before startKoin in
   * onCreate has run.
   */
  private val apiClient: IApiClient<ApiInterface> by inject()
  private val notificationService: INotificationService by inject()

  @OptIn(InternalCoroutinesApi::class)
  override fun onCreate() {
    super.onCreate()

    // The app's languages, so Compose text follows a language switch (an unregistered locale
    // falls back to English).
    registerSupportedLocales(*SCLanguage.values().map { it.locale }.toTypedArray())

    LiveEventBus
      .config()
      .autoClear(true)
      .enableLogger(false)

    // Both the context and the serializer must be set before any PreferenceHolder-backed property
    // is read or written.
    PreferenceHolder.context = this
    PreferenceHolder.serializer = GsonSerializer(Gson())

    // Sentry is initialised before the Koin graph, so failures during the rest of startup can be
    // reported.
    SentryAndroid.init(this) { options ->
      options.dsn = "<sentry-dsn>"
      options.environment = "prod"
      options.isDebug = false
      options.isAnrReportInDebug = true
    }

    // Each `single` below is created once, on its first resolution rather than at startup.
    GlobalContext.startKoin {
      androidLogger(Level.NONE)
      androidContext(this@MainApplication)
      modules(
        registerAppModules(),
        RegisterRepositoriesModule,
        registerViewModels(),
        registerHandlers(),
        providersModule,
        RegisterValidatorsModule,
        registerServices(),
        managersModule
      )
    }

    // These are the first reads of the injected fields, so they must stay after startKoin.
    apiClient.init(this)
    notificationService.init()
  }

  private fun registerAppModules() = module {
    single<IAppManager> { AppManager() }
    // The ApiClient constructor argument is resolved from the graph through get().
    single<IApiClient<ApiInterface>> { ApiClient(get()) }
  }

  private fun registerHandlers() = module {
    single<IApiResponseHandler> { ApiResponseHandler() }
  }

  private fun registerServices() = module {
    // Inside the definition, `this` is the Koin Scope and `it` is the ParametersHolder passed at
    // resolution.
    single<INotificationService> { NotificationServiceFactory(this@MainApplication).factory(this, it) }
    single<IAnalyticService> { AnalyticServiceFactory(this, it) }
  }

  @InternalCoroutinesApi
  private fun registerViewModels() = module {
    // viewModel ties the instance to the owner's ViewModelStore, so it survives configuration
    // changes.
    ViewModelModule(this)
  }
}
