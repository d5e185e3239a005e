/*
 * Drives a video player held by a shared UVPAPI instance through the VideoPlayer2 interface, and
 * every player call is addressed by the current sessionId. The owner calls handleStart,
 * handleResume, handlePause, handleStop and handleDestroy to set flags on a LifecycleCallbacks
 * object, which also holds the hooks registered in setupLifecycleHooks. Those hooks subscribe the
 * event dispatcher, load the tracking configuration, start or stop trackers, and tear sessions
 * down. Playback is gated by the readiness checklist: startPlayback and restoreIfReady keep
 * re-posting themselves until the lifecycle has started and the checklist is ready, and then
 * playVideoConfig builds and plays the playlist from videoConfig. Each stop saves the position and
 * ad state into restoreState, moves the session id into trackedIds and creates a new id, so a
 * later started hook finds isUvpConfigured false and loads configuration again.
 */
package app.config3

import android.app.Activity
import android.os.Build
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.preference.PreferenceManager
import app.ads.AdStateStore
import app.analytics.tracker.TrackerPackage
import app.analytics.tracker.TrackerRegistry
import app.build.BuildInfo
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.image.ImageStrings
import timber.log.Timber
import app.settings.AppSettings
import app.time.ActionNotifier
import app.settings.AdvertisingSettings
import app.time.ElapsedTimer
import app.time.ErrorReporter
import app.time.LifecycleCallbacks
import app.uvp.ConfigStore
import com.galsavio.android.uvp.player.dao.ResourceConfiguration
import com.galsavio.android.uvp.player.dao.TrackFormat
import com.galsavio.android.uvp.player.dao.UVPEvent
import com.galsavio.android.uvp.player.dao.VideoAd
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface
import com.galsavio.android.uvp.player.exception.dao.UVPException
import com.galsavio.android.uvp.player.util.UVPUtil
import com.galsavio.android.uvp.player.uvp_api.UVPAPI
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import playback.filter.VideoPlayer2
import playback.filter.VideoPlayer2.PlayerListener
import playback.filter.VideoPlayer2.PlayerListenerAdapter
import retry.RetryWithBackoff
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * context is used as an Activity for preferences, strings and screen size. If it is also a
 * LifecycleOwner, its destroy event calls handleDestroy. Otherwise the owner must call
 * handleDestroy itself.
 */
class UvpPlayerController(
        private val uvpConfigManager: ConfigStore,
        val context: Activity,
        private val appSettings: AppSettings,
        val tokenRefresher: VideoConfigResolver,
        private val buildInfo: BuildInfo,
) : VideoPlayer2() {
    /**
     * All per-player state lives in this shared instance under sessionId, so replacing sessionId
     * points every later call at a different player.
     */
    val uvpApi = UVPAPI.getInstance()
    val restoreState = RestoreState()
    private val eventHandler = UvpEventDispatcher(this)
    /**
     * startPlayback rewinds playbackTimer at each real start. readinessTimer is read only by
     * isStillLoading, which stays true until it has elapsed.
     */
    val playbackTimer = ElapsedTimer(appSettings.cacheDuration)
    val readinessTimer = ElapsedTimer(1000)
    /**
     * playerDisposables is cleared on stop and disposed on destroy.
     */
    private val playerDisposables = CompositeDisposable()
    /**
     * lifecycleDisposables holds the tracking-id load and the config retry pipeline. handlePause
     * clears it. handleDestroy disposes it, and after that any add disposes the new item at once
     * (RxJava CompositeDisposable behaviour).
     */
    val lifecycleDisposables = CompositeDisposable()
    /**
     * restoreDisposables holds the pending start and restore retries. It is cleared on pause, on
     * stop, and when a start or restore goes ahead, which cancels any retry still queued.
     */
    private val restoreDisposables = CompositeDisposable()
    /**
     * The setter is private, but reset() changes the same instance in place, so holders of this
     * reference see every reset.
     */
    var readiness = ReadinessCheck()
        private set
    private val lifecycleCallbacks = LifecycleCallbacks()
    /**
     * emitCurrentConfig pushes configs in here, and the subscription built in scheduleConfigRetry
     * consumes them.
     */
    private val configSubject: PublishSubject<VideoConfig> = PublishSubject.create()
    var videoConfig: VideoConfig? = null
    var container: ViewGroup? = null
        private set
    var surfaceView: SurfaceView? = null
        private set
    /**
     * Keeps a handle to the single live retry pipeline, so that each resume replaces it instead of
     * stacking another subscriber.
     */
    private var retrySubscription: Disposable? = null
    /**
     * Replaced on every stop. The old id goes into trackedIds so that stop and destroy can still
     * tear its player down.
     */
    var sessionId = UUID.randomUUID().toString()
        private set
    val trackingSession = AdStateStore(sessionId)
    val pauseState = PauseState()
    /**
     * Session ids retired by stop. Destroy unloads each of them and then empties the list.
     */
    private val trackedIds = arrayListOf<String>()

    init {
        // The user agent is set before any hook can subscribe or load configuration.
        uvpApi.setUserAgent(buildInfo.userAgent)
        setupLifecycleHooks()
        (context as? LifecycleOwner)?.let {
            it.lifecycle.addObserver(
                    object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            handleDestroy()
                        }
                    }
            )
        }
    }

    /**
     * Only registers the callbacks; nothing runs here. Each hook wraps its API calls in its own
     * try/catch, so one failing call does not skip the calls after it.
     */
    private fun setupLifecycleHooks() {
        lifecycleCallbacks.doWhenCreated {
            try {
                Timber.d("doWhenCreated")
                this.updateApplicationData()
            } catch (e: UVPAPIException) {
                Timber.e(e)
            }
        }

        lifecycleCallbacks.doWhenStarted {
            Timber.d("doWhenStarted")
            uvpApi.setDefaultLanguageCode("Default")

            try {
                uvpApi.subscribeToEvents(sessionId, eventHandler)
            } catch (e: Exception) {
                Timber.e(e)
            }

            // Three cases. If the player is not configured, configuration is loaded. If it is
            // configured but tracking has not started and the user is not opted out, trackers
            // start. Otherwise nothing happens.
            if (!readiness.isUvpConfigured) {
                loadConfiguration()
            } else if (!readiness.hasTrackingStarted && !readiness.isOptedOut) {
                Timber.d("setupLifecycleLatch(): User is opted in, starting tracking")

                try {
                    // Here the preference is read only for the log line. The opt-out decision
                    // itself is made in loadConfiguration.
                    val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

                    Timber.d(
                            "setupLifecycleLatch: privacyString: ${
                                defaultSharedPreferences.getString(
                                        "IABUSPrivacy_String",
                                        ""
                                )
                            }"
                    )

                    uvpApi.startTrackers(sessionId)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        lifecycleCallbacks.doWhenResumed {
            Timber.d("doWhenResumed")
            // Clears both pause flags from the previous foreground period; otherwise pause() and
            // reset() would still see a pause and return early.
            pauseState.reset()
            // The pipeline has to be rebuilt here because handlePause cleared
            // lifecycleDisposables, which disposed the previous one.
            scheduleConfigRetry()
        }

        lifecycleCallbacks.doWhenPaused {
            Timber.d("doWhenPaused")
            // Cancels queued start or restore retries so that they cannot begin playback while the
            // screen is paused.
            restoreDisposables.clear()
            pausePlayer()
        }

        lifecycleCallbacks.doWhenStopped {
            Timber.d("doWhenStopped")
            restoreDisposables.clear()
            playerDisposables.clear()
            pausePlayer()
            // Reads isInAd and the position while the current session's player still exists,
            // before the loop below destroys it.
            saveRestoreState()
            // The live id is appended first, so it is torn down in the same loop as every earlier
            // retired id.
            trackedIds.add(sessionId)
            val sessionIds = trackedIds.toList()
            sessionIds.forEach { id ->
                try {
                    uvpApi.stopTrackers(id)
                } catch (e: Exception) {
                    Timber.e(e)
                }
                try {
                    uvpApi.unSubscribeFromEvents(id, eventHandler)
                } catch (e: Exception) {
                    Timber.e(e)
                }
                try {
                    uvpApi.destroyInlinePlayer(id)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            // A fresh id plus a reset checklist means the next started hook takes the
            // loadConfiguration branch. The sequence is: stop → isUvpConfigured false → start →
            // loadConfiguration.
            regenerateSessionId()
            readiness.reset()
        }

        lifecycleCallbacks.doWhenDestroyed {
            Timber.d("doWhenDestroyed")
            // dispose() is terminal, unlike the clear() used on stop. Nothing can be added to this
            // group afterwards.
            playerDisposables.dispose()
            val sessionIds = trackedIds.toList()
            sessionIds.forEach { id ->
                try {
                    uvpApi.destroyInlinePlayer(id)
                } catch (e: Exception) {
                    Timber.e(e)
                }
                try {
                    uvpApi.unSubscribeFromEvents(id, eventHandler)
                } catch (e: Exception) {
                    Timber.e(e)
                }
                try {
                    uvpApi.clearResourcesFromPlaylist(id)
                } catch (e: Exception) {
                    Timber.e(e)
                }
                try {
                    uvpApi.unload(id)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            trackedIds.clear()
        }
    }

    /**
     * distinctUntilChanged compares with VideoConfig.equals, which looks only at mainVideo.
     * Pushing a config whose mainVideo equals the last one's, but with a new token, is therefore
     * dropped. debounce then forwards only the last config of any burst, once a full second has
     * passed without a new one.
     */
    private fun scheduleConfigRetry() {
        retrySubscription?.let {
            it.dispose()
            lifecycleDisposables.remove(it)
        }
        val subscription = configSubject.distinctUntilChanged()
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ config ->
                    val current = videoConfig
                    // If the player cannot answer, it is treated as settled, so the replay is
                    // allowed.
                    val stillLoading = try {
                        isStillLoading
                    } catch (e: UVPAPIException) {
                        false
                    }
                    // Replay the config if it is still the current one and the player has settled
                    if (current == config && !stillLoading) {
                        Timber.d("Retrying video config: %s", current?.sessionId)
                        playVideoConfig(current)
                    }
                }, ErrorReporter::onSubscriptionError)
        // Registered with lifecycleDisposables, so the clear in handlePause also stops the retries
        // until the next resume.
        lifecycleDisposables.add(subscription)
        retrySubscription = subscription
    }

    /**
     * Null in gives null out. The container and surface are read at play time, so
     * attachToContainer and setSurface must be called before playVideoConfig for them to take
     * effect.
     */
    private fun VideoConfig.applyConfiguration(
            config: ResourceConfiguration?
    ): ResourceConfiguration? {
        return config?.apply {
            setMetadata(631, this@UvpPlayerController.container)
            setVideoSurface(this@UvpPlayerController.surfaceView)
        }
    }

    /**
     * Negative requests become 0. When the content length is unknown (-1), the non-negative
     * request is returned unchanged. Otherwise the result is capped 3000 ms before the end.
     * Examples with a length of 600000: 599000 → 597000, and -500 → 0. With a length of 2000 the
     * cap is 0.
     */
    private fun clampSeekPosition(position: Long): Long {
        val contentDuration = this.position
        val timeMs = position.coerceAtLeast(0)
        if (-1L == contentDuration) return timeMs
        return (contentDuration - 3000).coerceAtLeast(0).coerceAtMost(timeMs)
    }


    /**
     * Also receives the fallback value that loadConfiguration substitutes after its retries fail.
     * Timber.tag applies only to the next log call.
     */
    private fun configureWith(trackingId: String) {
        Timber.tag("Startup")
        Timber.d("configureWith")
        uvpApi.loadTrackingConfiguration(
                sessionId,
                trackingId,
                context,
                false,
                null
        )
    }

    private fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Setting stopped first stops startPlayback from reloading again on its next pass. The same
     * sessionId is reused, and because the checklist was reset, any start waits until
     * configuration completes again.
     */
    private fun reloadPlayer() {
        eventHandler.stopped = true
        uvpApi.destroyAndUnloadInlinePlayer(sessionId)

        readiness.reset()

        uvpApi.subscribeToEvents(sessionId, eventHandler)
        loadConfiguration()
    }

    /**
     * subscribeOn(mainThread) posts the start to the main looper instead of running it inline, so
     * startPlayback retries on each loop turn until it is ready. Errors are swallowed.
     */
    private fun scheduleStart() {
        restoreDisposables.add(
                Completable.fromCallable { startPlayback() }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .onErrorComplete()
                        .subscribe()
        )
    }

    /**
     * -1 when no player is defined or the call fails.
     */
    val timer: Long
        get() {
            if (!isPlayerDefined()) return -1L
            return try {
                uvpApi.getTimer(sessionId)
            } catch (e: Exception) {
                Timber.e(e)
                -1L
            }
        }

    /**
     * Runs from the created hook and fills application-wide metadata with device facts. It is not
     * tied to a session.
     */
    private fun updateApplicationData() {
        // UVP Config
        val appData = uvpApi.applicationData
        val model = Build.DEVICE
        val manufacturer = Build.HARDWARE
        val serialNumber = ""
        val platformVersion = Build.VERSION.RELEASE
        val architecture = System.getProperty("os.arch")

        appData.setMetadata(105, model)
        appData.setMetadata(106, manufacturer)
        appData.setMetadata(107, serialNumber)
        appData.setMetadata(108, platformVersion)
        appData.setMetadata(109, architecture)
        appData.setMetadata(114, buildInfo.buildType)
        appData.setMetadata(116, context.getString(ImageStrings.platformName))
        appData.setMetadata(115, AdvertisingSettings(context).getAdvertisingId())
        appData.setMetadata(100, appData.getMetadata(100))

        val size = ActionNotifier.screenSize(context)

        // Formatted as width x height, for example "1080x1920".
        appData.setMetadata(110, "${size.width}x${size.height}")
    }

    /**
     * A non-blank token takes precedence and adds a bearer header. Only without one is the license
     * used, through License.toString, which inserts the license's own token. With neither,
     * mainVideo is left untouched.
     */
    private fun applyAuthorization(config: VideoConfig) {
        if (!config.token.isNullOrBlank()) {
            // Authorized
            val headers = mapOf("Authorization" to "Bearer ${config.token}")
            config.mainVideo.apply {
                setMetadata(604, 3)
                setMetadata(606, headers)
            }
        } else if (config.license != null) {
            // Drm
            config.mainVideo.apply {
                setMetadata(604, 1)
                setMetadata(603, config.license.toString())
            }
        }
    }

    override fun addListener(callback: PlayerListener) {
        eventHandler.addListener(callback)
    }

    override fun attachToContainer(container: ViewGroup?) {
        this.container = container
    }

    /**
     * If the user is opted in, existing tracker parameters are cleared per provider and trackers
     * are then initialized from trackingParams. In every case the player is marked configured. For
     * an opted-out user this alone makes readiness.isReady true, because isOptedOut stands in for
     * hasTrackingStarted.
     */
    fun onPlayerConfigured() {
        Timber.d("doWhenPlayerIsConfigured(): readinessChecklist.isOptedOut: ${readiness.isOptedOut}")
        if (!readiness.isOptedOut) {
            Timber.d("doWhenPlayerIsConfigured(): User is opted in, clearing tracking params")
            TrackerRegistry.ProviderNames.INSTANCE.getProviders().forEach { provider ->
                uvpApi.clearTrackerParameters(sessionId, provider)
            }
        }

        val defaultSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)
        val privacyString = defaultSharedPreferences.getString("IABUSPrivacy_String", "")

        Timber.d("doWhenPlayerIsConfigured: privacyString: $privacyString")

        if (!readiness.isOptedOut) {
            Timber.d("doWhenPlayerIsConfigured(): User is opted in, initializing trackers")
            uvpApi.initializeTrackers(sessionId, context, trackingParams.toMap())
        }

        Timber.d("Marking player as configured")
        readiness.isUvpConfigured = true
    }

    private fun loadConfiguration() {
        Timber.tag("Startup")
        Timber.d("loadingConfiguration")
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val privacyString = defaultSharedPreferences.getString("IABUSPrivacy_String", "")
        // Recomputed on every load by exact string equality. Any other stored value, including a
        // missing one, counts as opted in.
        readiness.isOptedOut = privacyString == "1YYN"

        // The id is fetched on an io thread, so configureWith also runs there. Failures, once
        // retries are used up, turn into the fallback value instead of an error.
        lifecycleDisposables.add(
                uvpConfigManager.trackingId
                        .retryWhen(RetryWithBackoff(3, 2, TimeUnit.SECONDS))
                        .onErrorReturn {
                            ErrorReporter.onSubscriptionError(it)
                            ""
                        }
                        .subscribeOn(Schedulers.io())
                        .subscribe { id -> configureWith(id) }
        )
    }

    override fun getDefaultClosedCaptionLanguage(): String = UVPUtil.DEFAULT_CLOSED_CAPTION_LANGUAGE

    override fun setClosedCaptionLanguage(languageName: String) {
        uvpApi.setClosedCaptionSelected(sessionId, languageName)
    }

    /**
     * Always clears the playlist and the custom ad parameters first. With a fallback
     * configuration, mainVideo is only flagged and the fallback is what plays, so
     * applyAuthorization is skipped. If adding the resources throws, the error is logged and
     * playResources is still called.
     */
    fun playVideoConfig(config: VideoConfig?) {
        if (config == null) return

        uvpApi.clearResourcesFromPlaylist(sessionId)
        uvpApi.clearCustomAdParameters(sessionId)

        val resource = if (config.fallbackConfiguration != null) {
            config.mainVideo.apply {
                setMetadata(665, true)
            }
            config.fallbackConfiguration
        } else {
            applyAuthorization(config)
            config.mainVideo
        }

        try {
            uvpApi.addResourcesToPlaylist(
                    sessionId,
                    config.applyConfiguration(resource)
            )
        } catch (e: Exception) {
            Timber.e(e)
        }
        uvpApi.playResources(sessionId)
    }

    val closedCaptionSelected: String
        get() = uvpApi.getClosedCaptionSelected(sessionId) ?: ""

    override fun getClosedCaptionLanguages(): List<String> {
            // A null list from the API gives an empty result.
            val formats: List<TrackFormat>? = uvpApi.getClosedCaptionLanguages(sessionId)
            val languageArrayList = ArrayList<String>()
            if (formats != null) {
                for (format in formats) {
                    languageArrayList.add(format.language)
                }
            }
            return languageArrayList
        }

    override fun isPlaying(): Boolean = uvpApi.hasSeekThumbnails(sessionId)

    override fun getDuration(): Long {
            if (!isPlayerDefined()) return -1L

            return try {
                val ad: VideoAd? = uvpApi.getCurrentAd(sessionId)
                ad?.duration ?: -1L
            } catch (e: Exception) {
                Timber.e(e)
                -1L
            }
        }

    /**
     * The content length from getContentDuration, or -1 when no player is defined or the call
     * fails. clampSeekPosition and skipToNext read it through position.
     */
    override fun getPosition(): Long {
            if (!isPlayerDefined()) return -1L

            return try {
                uvpApi.getContentDuration(sessionId)
            } catch (e: Exception) {
                Timber.e(e)
                -1L
            }
        }
    override fun getCurrentPosition(): Long {
            if (!isPlayerDefined()) return -1L

            return try {
                uvpApi.getPosition(sessionId)
            } catch (e: Exception) {
                Timber.e(e)
                -1L
            }
        }

    /**
     * A failed query counts as not live, and isDvr below works the same way.
     */
    override fun isLive(): Boolean {
            return try {
                uvpApi.isLive(sessionId)
            } catch (e: Exception) {
                Timber.e(e)
                false
            }
        }

    override fun isDvr(): Boolean {
            return try {
                uvpApi.isDVR(sessionId)
            } catch (e: Exception) {
                Timber.e(e)
                false
            }
        }

    override fun isSeekable(): Boolean = uvpApi.isSeekable(sessionId)


    /**
     * Returns early if either pause flag is already set, so a pause() after pausePlayer() does
     * nothing. Setting isRequested also clears the deferred flag.
     */
    override fun pause() {
        if (!isPlayerDefined()) return
        if (pauseState.isPaused()) return

        try {
            uvpApi.pause(sessionId, true)
            pauseState.isRequested = true
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Marks the pause as deferred. PauseState ignores that when a requested pause already exists.
     */
    fun pausePlayer() {
        if (!isPlayerDefined()) return

        try {
            uvpApi.pause(sessionId, false)
            pauseState.isDeferred = true
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun play() {
        eventHandler.notifyReady()
    }

    override fun release() {
        eventHandler.notifyDone()
    }

    fun resetEventHandler() {
        eventHandler.clearListeners()
    }

    override fun removeListener(callback: PlayerListener) {
        eventHandler.removeListener(callback)
    }

    /**
     * Like pause(), this does nothing while either pause flag is set.
     */
    override fun reset() {
        if (!isPlayerDefined()) return
        if (pauseState.isPaused()) return

        try {
            uvpApi.stop(sessionId, true)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun resumePlayer() {
        try {
            uvpApi.play(sessionId, false)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun stopPlayer() {
        if (!isPlayerDefined()) return

        try {
            uvpApi.stop(sessionId, false)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * A null position means stop() is called instead of a seek. Every other seek subscribes the
     * one-shot handler below before it moves.
     */
    override fun seekTo(positionMs: Long?) {
        if (!isPlayerDefined()) return

        if (uvpApi.isPlaying(sessionId)) {
            pause()
            return
        }

        if (positionMs == null) {
            stop()
            return
        }

        // One-shot handler. On a user seek-auto-play event it resumes playback and unsubscribes
        // itself.
        uvpApi.subscribeToEvents(sessionId, object : EventHandlerInterface {
            override fun onEvent(event: UVPEvent) {
                if (UVPEvent.EVENT_USER == event.type && UVPEvent.EVENT_SUB_SEEK_AUTO_PLAY == event.subType) {
                    uvpApi.play(sessionId, true)
                    uvpApi.unSubscribeFromEvents(sessionId, this)
                }
            }
        })

        // `position` is the content length, so this is the distance from the end. With 600000 and
        // 598500 it is 1500.
        val backFromNow = position - positionMs
        if (isDvr && backFromNow < 3000) {
            // DVR stream too close to the live edge: jump to live instead
            uvpApi.seekToLive(sessionId, true)
        } else {
            // Non-live targets, and DVR targets at least 3000 ms from the end, go through
            // setBufferLength, which clamps the position and notifies listeners.
            setBufferLength(positionMs)
        }
    }

    /**
     * Unlike setBufferLength, this sends no progress notification to listeners. rewind,
     * fastForward, skipToNext and the restore listener all go through here.
     */
    fun seekToPosition(position: Long) {
        if (!isPlayerDefined()) return

        try {
            // Live streams are never seeked here, even with DVR.
            if (isLive) return
            val clampedTime = clampSeekPosition(position)
            uvpApi.seekTo(sessionId, clampedTime, false)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Listeners are notified only after seekTo returns normally; a failed seek reaches only the
     * log.
     */
    override fun setBufferLength(positionMs: Long) {
        if (!isPlayerDefined()) return

        try {
            // A live stream is seeked only when DVR is on, and listeners get the clamped value.
            if (isLive && !isDvr) return
            val clampedTime = clampSeekPosition(positionMs)
            uvpApi.seekTo(sessionId, clampedTime, true)
            eventHandler.notifyProgress(clampedTime)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Null when no ad is current or the query fails; failures are not logged.
     */
    val currentAdId: String?
        get() {
            return try {
                val ad: VideoAd? = uvpApi.getCurrentAd(sessionId)
                ad?.adId
            } catch (e: Exception) {
                null
            }
        }

    override fun setMuted(muted: Boolean) {
        uvpApi.setMute(sessionId, muted, false)
    }

    override fun requestThumbnail(positionMs: Long) {
        uvpApi.getThumbnail(sessionId, positionMs)
    }

    override fun setSurface(surface: SurfaceView?) {
        surfaceView = surface
    }

    override fun stop() {
        try {
            uvpApi.play(sessionId, true)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * False when no player is defined or on failure. Otherwise true until readinessTimer reports
     * it has elapsed.
     */
    val isStillLoading: Boolean
        get() {
            if (!isPlayerDefined()) return false
            return try {
                !readinessTimer.hasElapsed
            } catch (e: Exception) {
                Timber.e(e)
                false
            }
        }

    /**
     * A failed query counts as not at the live edge.
     */
    override fun isAtLiveEdge(): Boolean {
        return try {
            uvpApi.isAtLiveEdge(sessionId)
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }

    override fun isInAd(): Boolean {
            return try {
                uvpApi.isInAd(sessionId)
            } catch (e: Exception) {
                Timber.e(e)
                false
            }
        }

    val isPauseDeferred: Boolean
        get() = pauseState.isDeferred

    val isPauseRequested: Boolean
        get() = pauseState.isRequested

    /**
     * Disposes for good and sets isDestroyed, which makes restoreIfReady and startPlayback abandon
     * any later attempt.
     */
    fun handleDestroy() {
        Timber.d("doOnDestroy")
        lifecycleDisposables.dispose()
        lifecycleCallbacks.isDestroyed = true
    }

    /**
     * clear() keeps the group reusable, so resume can add a new retry pipeline. The tracking-id
     * load is cancelled as well and is not restarted by resume.
     */
    fun handlePause() {
        Timber.d("doOnPause")
        lifecycleDisposables.clear()
        lifecycleCallbacks.isPaused = true
    }

    fun handleResume() {
        Timber.d("doOnResume")
        lifecycleCallbacks.isResumed = true
    }

    fun handleStart() {
        Timber.d("doOnStart")
        lifecycleCallbacks.isStarted = true
    }

    fun handleStop() {
        Timber.d("doOnStop")
        lifecycleCallbacks.isStopped = true
    }

    /**
     * Written by saveRestoreState and consumed once by restoreIfReady, which clears needsRestore.
     */
    data class RestoreState(
            var needsRestore: Boolean = false,
            var currentPosition: Long = 0,
            var shouldShowPreroll: Boolean = false
    )

    /**
     * isReady requires configuration and either started tracking or an opt-out. Opted out and
     * configured → ready. Opted in and configured, with tracking not started → not ready.
     */
    data class ReadinessCheck(
            var hasTrackingStarted: Boolean = false,
            var isUvpConfigured: Boolean = false,
            var isOptedOut: Boolean = false
    ) {
        fun reset() {
            hasTrackingStarted = false
            isUvpConfigured = false
            isOptedOut = false
        }

        val isReady: Boolean
            get() = (hasTrackingStarted || isOptedOut) && isUvpConfigured
    }

    companion object

    /**
     * Inside apply, context resolves to the package's own member, not the Activity. Being declared
     * after the init block, this is initialized only after init has run.
     */
    val trackingParams = TrackerPackage().apply {
        context.appName = buildInfo.appName
        context.appVersion = buildInfo.appVersion
        context.buildNumber = buildInfo.buildNumber
        context.OSVersion = Build.VERSION.RELEASE
        context.DeviceName = Build.MODEL
        context.userAgent = buildInfo.userAgent
        context.platform = buildInfo.platformName
    }

    /**
     * Counts consecutive errors whose causes have the same class; recordError(null) resets it.
     * Three IOException-caused errors give counts 0, 1, 2, so hasRepeatedFailure becomes true on
     * the third. A first error with a null cause counts 1, because the null class compares equal
     * to the missing last error's null.
     */
    class ErrorTracker {
        var lastError: UVPException? = null
            private set
        private var failureCount = 0

        fun reset() {
            failureCount = 0; recordError(null)
        }

        fun recordError(error: UVPException?) {
            failureCount = when {
                error == null -> 0
                lastError?.cause?.javaClass == error.cause?.javaClass -> failureCount + 1
                else -> 0
            }
            lastError = error
        }

        fun hasRepeatedFailure(): Boolean = failureCount > 1
    }

    /**
     * Added by stopAndClear. It removes itself on the first end or setup failure, and a setup
     * failure also rebuilds the player.
     */
    private val retryListener = object : PlayerListenerAdapter() {
        override fun onPlaybackEnded() {
            removeListener(this)
        }

        override fun onSetupFailed() {
            removeListener(this)
            reloadPlayer()
        }
    }

    /**
     * Invariant: deferred is never true while requested is true. Setting requested true forces
     * deferred false, and deferred cannot be set while requested holds.
     */
    class PauseState {
        private var requested = false
        private var deferred = false

        fun reset() {
            isRequested = false
            isDeferred = false
        }

        fun isPaused() = requested || deferred

        var isDeferred: Boolean
            get() = deferred
            set(value) {
                deferred = value && !requested
            }

        var isRequested: Boolean
            get() = requested
            set(value) {
                requested = value
                if (requested) {
                    isDeferred = false
                }
            }
    }

    private val uiState = UiState()

    /**
     * Always the same instance, so changes made through one caller are seen by every other caller.
     */
    fun getUiState(): UiState = uiState

    /** The player UI state the home screen sets: fullscreen or not, controls shown or not. */
    class UiState {
        private var fullscreen = false
        private var controlsVisible = false

        fun setFullscreen(fullscreen: Boolean) {
            this.fullscreen = fullscreen
        }

        fun setControlsVisible(visible: Boolean) {
            controlsVisible = visible
        }

        fun isFullscreen(): Boolean = fullscreen

        fun areControlsVisible(): Boolean = controlsVisible
    }

    /** Seeks 10 s back, as the player controls' rewind does. */
    fun rewind() {
        seekToPosition(getCurrentPosition() - 10_000L)
    }

    /** Seeks 10 s ahead. */
    fun fastForward() {
        seekToPosition(getCurrentPosition() + 10_000L)
    }

    /** Seeks to the end, so the video completes and what follows it plays. */
    fun skipToNext() {
        seekToPosition(getPosition())
    }

    /**
     * The listener is attached before the playlist is cleared, so a setup failure caused by the
     * clear triggers reloadPlayer.
     */
    fun stopAndClear() {
        addListener(retryListener)
        uvpApi.clearResourcesFromPlaylist(sessionId)
    }

    /**
     * Gives up after stop or destroy. Until started and ready, it polls every 500 ms on the main
     * thread, and a pause or stop cancels the poll. With no config it does nothing, and without a
     * pending restore it simply starts.
     */
    fun restoreIfReady() {
        if (lifecycleCallbacks.isDestroyed || lifecycleCallbacks.isStopped) {
            Timber.tag("Startup")
            Timber.d("Abandoning restore()")
            return
        }

        if (!lifecycleCallbacks.isStarted || !readiness.isReady) {
            Timber.d(
                    "Not Ready, delaying restore: isStarted: %s - isReady: %s",
                    lifecycleCallbacks.isStarted, readiness.isReady
            )
            restoreDisposables.add(
                    Completable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe {
                                restoreIfReady()
                            }
            )
            return
        }

        restoreDisposables.clear()
        if (videoConfig == null) return
        if (!restoreState.needsRestore) {
            startPlayback()
            return
        }

        // A position is restored only when mainVideo's metadata flag checked by hasMetadataFlag is
        // not true.
        val canRestorePosition = videoConfig?.hasMetadataFlag() == false

        if (!restoreState.shouldShowPreroll) {
            // When no ad was showing at save time, the configuration is changed before playing:
            // provider 4 drops the fallback, and any other provider is reset to 1 and has that
            // metadata entry removed.
            if (videoConfig?.mainVideo?.provider == 4) {
                videoConfig?.fallbackConfiguration = null
            } else {
                videoConfig?.mainVideo?.provider = 1
                videoConfig?.mainVideo?.setMetadata(600, null)
            }
        }

        if (canRestorePosition && !restoreState.shouldShowPreroll && restoreState.currentPosition > 0L) {
            // Defers the seek to the first onSeekStarted event, then seeks once and removes
            // itself, so later seek events are unaffected.
            addListener(object : PlayerListenerAdapter() {
                override fun onSeekStarted() {
                    try {
                        seekToPosition(restoreState.currentPosition)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                    restoreState.needsRestore = false
                    removeListener(this)
                }
            })
        } else {
            restoreState.needsRestore = false
        }

        startPlayback()
    }

    /**
     * With force set, the restore state is saved first. A null videoConfig emits nothing.
     */
    fun emitCurrentConfig(force: Boolean) {
        if (force) saveRestoreState()
        videoConfig?.let(configSubject::onNext)
    }

    /**
     * Sets needsRestore unconditionally; restoreIfReady decides afterwards whether the saved
     * position is actually used.
     */
    fun saveRestoreState() {
        // Records whether an ad was playing (isInAd) and the playback position (currentPosition).
        restoreState.shouldShowPreroll = isInAd
        restoreState.currentPosition = currentPosition
        restoreState.needsRestore = true
    }

    /**
     * Uses the same gate as restoreIfReady but re-posts through scheduleStart instead of a 500 ms
     * timer. If a player is already active, it reloads it once (guarded by eventHandler.stopped)
     * and tries again. Otherwise it plays and restarts playbackTimer with the current
     * cacheDuration.
     */
    fun startPlayback() {
        if (lifecycleCallbacks.isDestroyed || lifecycleCallbacks.isStopped) {
            Timber.tag("Startup")
            Timber.d("Abandoning start()")
            return
        }
        if (!lifecycleCallbacks.isStarted || !readiness.isReady) {
            Timber.tag("Startup")
            Timber.d("Not ready, delaying start. %s, %s, %s, %s",
                    lifecycleCallbacks.isStarted, readiness.isUvpConfigured, readiness.hasTrackingStarted, readiness.isOptedOut
            )
            scheduleStart()
            return
        }

        restoreDisposables.clear()
        try {
            Timber.tag("Startup")
            Timber.d("isPlaying: %s , isPlayerActive: %s, isPlayerDefined: %s",
                    uvpApi.isPlaying(sessionId), uvpApi.isPlayerActive(sessionId), uvpApi.isPlayerDefined(sessionId)
            )
            if (uvpApi.isPlayerActive(sessionId)) {
                if (!eventHandler.stopped) reloadPlayer()
                scheduleStart()
            } else {
                playVideoConfig(videoConfig)
                playbackTimer.startTime = System.currentTimeMillis()
                playbackTimer.duration = appSettings.cacheDuration
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun isMuted(): Boolean {
        return uvpApi.isMuted(sessionId)
    }

    private fun isPlayerDefined(): Boolean = uvpApi.isPlayerDefined(sessionId)

    /**
     * Equality and hashCode use only mainVideo. token, license, fallbackConfiguration and
     * sessionId are ignored, both by distinctUntilChanged and by the current == config check in
     * scheduleConfigRetry.
     */
    data class VideoConfig(
            val mainVideo: ResourceConfiguration
    ) {
        var token: String? = null
            set(value) {
                field = value
            }

        var license: VideoConfig.License? = null
        var fallbackConfiguration: ResourceConfiguration? = null

        val metadataParams = TrackerRegistry()
        // Independent of the controller's sessionId. regenerateSessionId below changes only this
        // one.
        var sessionId: String = UUID.randomUUID().toString()
            private set

        fun hasMetadataFlag(): Boolean =
                mainVideo.getMetadata(400) == true

        fun regenerateSessionId() {
            sessionId = UUID.randomUUID().toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoConfig) return false

            if (mainVideo != other.mainVideo) return false

            return true
        }

        override fun hashCode(): Int {
            return mainVideo.hashCode()
        }

        // contentId is substituted once, at construction, while the token is substituted on every
        // toString, so setToken affects later strings. For example, the template
        // "x/{content_ID}?t={JWT-Token}" with "42" and "abc" gives "x/42?t=abc".
        class License(
                licenseTemplate: String,
                val contentId: String,
                private var token: String
        ) {
            fun setToken(token: String) {
                this.token = token
            }

            private val licenseUrl: String = licenseTemplate.replace("{content_ID}", contentId)

            override fun toString(): String {
                return licenseUrl.replace("{JWT-Token}", token)
            }
        }
    }
}
