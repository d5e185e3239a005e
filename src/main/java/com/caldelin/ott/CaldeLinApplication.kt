/*
 * Sets up the application: a Dagger component built on first use serves as the dependency, media,
 * network and worker-injection source, and DaggerApplication injects this class's fields from it
 * during super.onCreate. onCreate then installs the global RxJava error handler and core
 * registrations, and schedules the two token refresh jobs, all on the main thread. Belsario setup
 * and debug tools start afterwards on io threads, in no fixed order between them. The injected
 * buildInfo is read by the refresh scheduling, the WorkManager configuration and Belsario setup,
 * so each of them needs injection to have happened first.
 */
package com.caldelin.ott

import android.util.Log
import androidx.core.os.trace
import androidx.work.Configuration
import app.build.BuildInfo
import appconfig.DebugTools
import tv.belsario.screen.api.adapter.BelsarioAppAdapter
import casting.VideoIntentResolver
import com.renvivex.network.worker.AccessRefreshWorker
import com.renvivex.network.worker.AuthNRefreshWorker
import com.renvivex.network.di.NetworkComponentProvider
import app.di2.ComponentProvider
import cache.CacheStore
import deps.Dependencies
import deps.DependenciesProvider
import di.AppComponent
import di.DaggerAppComponent
import dagger.android.DaggerApplication
import dagger.android.AndroidInjector
import dagger.Lazy
import timber.log.Timber
import mediadeps.MediaComponent
import mediadeps.MediaComponentProvider
import registrations.CoreRegistrations
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import tv.belsario.screen.api.Belsario
import tv.belsario.screen.api.BelsarioSettings
import androidx.work.PeriodicWorkRequest
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class CaldeLinApplication : DaggerApplication(),
    DependenciesProvider,
    MediaComponentProvider,
    NetworkComponentProvider,
    ComponentProvider,
    Configuration.Provider {

  /**
   * Built once, on first access; dependencies, mediaComponent and applicationInjector all hand out
   * this same instance.
   */
  override val component: AppComponent by lazy {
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
   * Read through on every access rather than cached, so it always comes from the current
   * component.
   */
  override val workerInjector: AndroidInjector<Any> get() = component.workerInjector

  /**
   * Reads the lateinit buildInfo, so it throws if WorkManager asks for its configuration before
   * injection has run.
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

  override fun applicationInjector(): AndroidInjector<CaldeLinApplication> = component

  @Inject
  lateinit var debugTools: DebugTools

  /**
   * Wrapped in Lazy, so the CacheStore is only created when get is first called.
   */
  @Inject
  lateinit var objectBox: Lazy<CacheStore>

  @Inject
  lateinit var buildInfo: BuildInfo

  private val dependencies: Dependencies by lazy { component }
  private val mediaComponent: MediaComponent by lazy { component }

  override fun onCreate() {
    // Must stay first, because it performs the injection that every later step relies on.
    super.onCreate()

    // Runs before the Completables below, so the global Rx error handler is already installed when
    // they subscribe.
    trace("App-initRegistrations()") { initRegistrations() }
    trace("App-initWorkManagerJobs()") { scheduleRefreshWork() }
    // Belsario and debug tools start off the main thread, and onErrorComplete means a failure in
    // either never crashes startup.
    Completable.fromAction {
      trace("App-initBelsario()") { initBelsario() }
    }.onErrorComplete().subscribeOn(Schedulers.io())
        .subscribe()
    Completable.fromAction {
      trace("App-debugTools.initOnApplicationCreate()") {
        debugTools.initOnApplicationCreate()
      }
    }.onErrorComplete().subscribeOn(Schedulers.io())
        .subscribe()

  }

  private fun initRegistrations() {
    // setup global RxJava Crash Handler
    RxJavaPlugins.setErrorHandler(ErrorHandler)

    CoreRegistrations.register()
  }

  private fun scheduleRefreshWork() {
    // When disabled, nothing is enqueued here, and jobs queued on earlier launches are not
    // cancelled by this code.
    if (buildInfo.isTokenRefreshDisabled()) return
    // Both jobs share this period of 8 hours.
    val expirationCheckFrequency = 8L
    val expirationCheckIntervalUnit = TimeUnit.HOURS
    val authNRefreshRequest = PeriodicWorkRequest.Builder(
        AuthNRefreshWorker::class.java,
        expirationCheckFrequency,
        expirationCheckIntervalUnit,
    ).addTag("AuthNRefresh").build()
    // Each job uses the same string for its tag and its unique work name.
    val aaRefreshRequest = PeriodicWorkRequest.Builder(
        AccessRefreshWorker::class.java,
        expirationCheckFrequency,
        expirationCheckIntervalUnit,
    ).addTag("AaRefresh").build()
    val workScheduler = WorkManager.getInstance(this)
    // KEEP leaves any job already queued under the same unique name in place, so
    // calling this on every launch keeps a single job per name.
    workScheduler
        .enqueueUniquePeriodicWork("AuthNRefresh", ExistingPeriodicWorkPolicy.KEEP, authNRefreshRequest)
    workScheduler
        .enqueueUniquePeriodicWork("AaRefresh", ExistingPeriodicWorkPolicy.KEEP, aaRefreshRequest)
  }

  private fun initBelsario() {
    Timber.d("Belsario: id is %s", buildInfo.belsarioAppId())
    // Passed in as a LazyInstance, so the database is not opened just because Belsario is being set
    // up.
    val intentProvider = VideoIntentResolver(objectBox, IntentFactory())
    // Production mode and verbose logging are switched on whatever the build type.
    val admediaConfig = BelsarioSettings.Builder()
        .enableProduction(true)
        .build()
    Belsario.getInstance().enableVerboseLogging()
    Belsario.getInstance()
        .init(this, buildInfo.belsarioAppId(), BelsarioAppAdapter(intentProvider), admediaConfig)
  }
}
