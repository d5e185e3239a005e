package com.caldelin.ott

import android.util.Log
import androidx.core.os.trace
import androidx.work.Configuration
import appconfig.BuildInfo
import appconfig.DebugTools
import castadapter.AppAdapter
import casting.VideoIntentResolver
import com.renvivex.network.worker.AccessRefreshWorker
import com.renvivex.network.worker.AuthNRefreshWorker
import database.ObjectBoxDatabase
import deps.Dependencies
import deps.DependenciesProvider
import di.AppComponent
import di.DaggerAppComponent
import injection.InjectingApplication
import injection.Injector
import lazyinject.LazyInstance
import logging.Logger
import mediadeps.MediaComponent
import mediadeps.MediaComponentProvider
import registrations.CoreRegistrations
import rx.Job
import rxplugins.RxErrorHooks
import schedulers.BackgroundSchedulers
import belsario.BelsarioClient
import belsario.BelsarioSettings
import work.PeriodicRequest
import work.SchedulePolicy
import work.WorkScheduler
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class CaldeLinApplication : InjectingApplication(),
    DependenciesProvider,
    MediaComponentProvider,
    Configuration.Provider {

  /**
   * Built on first access; dependencies, mediaComponent and applicationInjector all share this one
   * instance.
   */
  open val component: AppComponent by lazy {
    DaggerAppComponent.builder()
        .application(this)
        .build()
  }

  override fun provideDependencies(): Dependencies {
    return dependencies
  }

  override fun provideMediaComponent(): MediaComponent {
    return mediaComponent
  }

  /**
   * Read by WorkManager, which needs buildInfo to be injected before the first worker is
   * scheduled.
   */
  override val workManagerConfiguration: Configuration
    get() = Configuration.Builder()
        .setMinimumLoggingLevel(
            if (buildInfo.isDebug()) {
              Log.INFO
            } else {
              Log.ERROR
            }
        )
        .build()

  override fun applicationInjector(): Injector<CaldeLinApplication> = component

  @Inject
  lateinit var debugTools: DebugTools

  @Inject
  lateinit var objectBox: LazyInstance<ObjectBoxDatabase>

  @Inject
  lateinit var buildInfo: BuildInfo

  private val dependencies: Dependencies by lazy { component }
  private val mediaComponent: MediaComponent by lazy { component }

  override fun onCreate() {
    super.onCreate()

    // Runs before anything is put on a background scheduler, so Rx errors from those jobs already
    // reach ErrorHandler.
    trace("App-initRegistrations()") { initRegistrations2() }
    trace("App-initWorkManagerJobs()") { scheduleRefreshWork() }
    // Belsario and debug tools start off the main thread, and onErrorComplete means a failure in
    // either never crashes startup.
    Job.fromAction {
      trace("App-initBelsario()") { initBelsario2() }
    }.onErrorComplete().subscribeOn(BackgroundSchedulers.background())
        .subscribe()
    Job.fromAction {
      trace("App-debugTools.initOnApplicationCreate()") {
        debugTools.initOnApplicationCreate()
      }
    }.onErrorComplete().subscribeOn(BackgroundSchedulers.background())
        .subscribe()

  }

  private fun initRegistrations2() {
    // setup global RxJava Crash Handler
    RxErrorHooks.setErrorHandler(ErrorHandler)

    CoreRegistrations.register()
  }

  private fun scheduleRefreshWork() {
    // When token refresh is disabled, neither periodic refresh job is scheduled.
    if (buildInfo.isTokenRefreshDisabled()) return
    // Both workers run every 8 hours.
    val expirationCheckFrequency = 8L
    val expirationCheckIntervalUnit = TimeUnit.HOURS
    val authNRefreshRequest = PeriodicRequest.Builder(
        AuthNRefreshWorker::class.java,
        expirationCheckFrequency,
        expirationCheckIntervalUnit,
    ).addTag("AuthNRefresh").build()
    val aaRefreshRequest = PeriodicRequest.Builder(
        AccessRefreshWorker::class.java,
        expirationCheckFrequency,
        expirationCheckIntervalUnit,
    ).addTag("AaRefresh").build()
    val workScheduler = WorkScheduler.getInstance(this)
    // REPLACE swaps any job already queued under the same unique name for the new request, so
    // calling this on every launch keeps a single job per name.
    workScheduler
        .enqueueUniquePeriodicWork("AuthNRefresh", SchedulePolicy.REPLACE, authNRefreshRequest)
    workScheduler
        .enqueueUniquePeriodicWork("AaRefresh", SchedulePolicy.REPLACE, aaRefreshRequest)
  }

  private fun initBelsario2() {
    Logger.debug("Belsario: id is %s", buildInfo.belsarioAppId())
    // Passed in as a LazyInstance, so the database is not opened just because Belsario is being set
    // up.
    val intentProvider = VideoIntentResolver(objectBox, IntentFactory())
    val admediaConfig = BelsarioSettings.Builder()
        .enableProduction(true)
        .build()
    BelsarioClient.getInstance().enableVerboseLogging()
    BelsarioClient.getInstance()
        .init(this, buildInfo.belsarioAppId(), AppAdapter(intentProvider), admediaConfig)
  }
}
