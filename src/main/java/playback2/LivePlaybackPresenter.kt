/*
 * Starts playback of a live item and keeps the player tied to the item's event state. A background
 * Rx chain refreshes the item's event status against the current time and, for a finished event,
 * looks up the follow-up video in the channel item store. The chain then either resolves a
 * restricted item first or starts playback directly. Playback picks the pre-event video, the
 * post-event video or the live item itself, builds reporting data, and hands a reporting callback
 * to a resolver; that callback loads the player config and starts the player. All pending work
 * sits in one CompositeDisposable, which both start and cancel clear.
 */
package playback2

import auth.AuthTokenStore
import playback.PlaybackCallback
import com.renvivex.common.data.entities.page.items.LiveItem
import app.channel.items.ChannelItemDao
import app.channel.items.RepositoryRegistry
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.home.HomeViewModel
import app.video.item.VideoItem
import timber.log.Timber
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import mvpd.MvpdAuthStore
import app.video.playback.PlaybackData
import app.video.playback.Cancelable
import app.home2.AdStarter
import app.home2.HomeBasePresenter
import app.home2.LiveItemObserver
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import reporting.VideoReportingData
import io.reactivex.rxjava3.schedulers.Schedulers
import playback.filter.VideoSelectionTrigger
import app.activevideo.ActiveVideo
import app.activevideo.ActiveVideoManager
import app.settings.AppSettings
import io.reactivex.rxjava3.subjects.CompletableSubject
import app.time.ActionNotifier
import app.time.ErrorReporter
import app.config3.UvpPlayerController
import player.ads.VideoResourceLoader
import resolver.UriContext
import resolver.VideoResolver
import resolver.VideoResolverProvider
import app.cast.belsario.BelsarioSessionManager

/**
 * Presenter for Live Playback.
 */
class LivePlaybackPresenter(
    private val appSettings: AppSettings,
    private val accessSettings: AuthTokenStore,
    private val passSettings: MvpdAuthStore,
    private val daoRegistry: RepositoryRegistry,
    private val viewingSession: ActiveVideoManager,
    private val videoResolverProvider: VideoResolverProvider,
    private val videoConfigurationProvider: VideoResourceLoader,
    private val uvpProxy: UvpPlayerController,
    private val belsarioAdapterRegistration: BelsarioSessionManager,
    private val homeViewModel: HomeViewModel
) : Cancelable {
    /**
     * Holds the start chain and each resolver-cancel subscription; clearing it disposes both, and
     * that disposal is what cancels an in-flight resolver.
     */
    private val disposables = CompositeDisposable()

    /**
     * Looked up once at construction and shared by the post-event lookup and every
     * LiveItemObserver created later.
     */
    private val contentRepository: ChannelItemDao = daoRegistry.getChannelItemDao()

    override fun start(playbackData: PlaybackData, callback: PlaybackCallback?) {
        // Clearing first means a new start supersedes any pending one and cancels its resolver.
        // The map casts to LiveItem, so a non-live item fails there and reaches ErrorReporter.
        // Because of observeOn, dispatchPlayback and startPlayback run on the computation thread.
        disposables.clear()
        val disposable = Single.just(playbackData)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { playbackData2: PlaybackData ->
                val liveItem = playbackData2.videoItem as LiveItem
                // Must run before the "post" check here and before startPlayback and
                // attachAdCallback read eventStatus.
                liveItem.updateEventStatus(ActionNotifier.fromMillis(System.currentTimeMillis()))
                if ("post" == liveItem.eventStatus) {
                    val videoId = liveItem.postEventVideoId
                    // A null result leaves postEventVideo null, so startPlayback releases the
                    // player instead of playing.
                    val postTaskItem = findItemById(videoId)
                    liveItem.postEventVideo = postTaskItem
                }

                // The same instance is passed on, now carrying the mutated status and post-event
                // video.
                playbackData2
            }
            .subscribe({ this.dispatchPlayback(it) }, { ErrorReporter.onSubscriptionError(it) })
        disposables.add(disposable)
    }

    override fun cancel() {
        disposables.clear()
    }

    fun getViewingSession(): ActiveVideoManager {
        return viewingSession
    }

    private fun dispatchPlayback(playbackData: PlaybackData) {
        val liveItem = playbackData.videoItem as LiveItem
        // Takes the extra resolve step only when the item is restricted and resolveActiveVideo
        // returns a different item. ResolverCallback then calls startPlayback directly rather than
        // dispatchPlayback, so this branch cannot loop.
        if (liveItem.isRestricted && liveItem.resolveActiveVideo() != liveItem) {
            resolveVideo(playbackData)
        } else {
            startPlayback(playbackData)
        }
    }

    private fun resolveVideo(playbackData: PlaybackData) {
        val resolver = videoResolverProvider.resolverFor(playbackData.videoItem)
        resolver.resolve(ResolverCallback(playbackData))
    }

    private fun startPlayback(playbackData: PlaybackData) {
        val liveItem = playbackData.videoItem as LiveItem
        val resolvableItem: VideoItem?
        val eventType = liveItem.eventStatus
        // Example: status "pre" plays preEventVideo, "post" plays postEventVideo, and any other
        // status plays the live item itself.
        resolvableItem = if ("pre" == eventType) {
            liveItem.preEventVideo
        } else if ("post" == eventType) {
            liveItem.postEventVideo
        } else {
            liveItem
        }

        if (resolvableItem == null) {
            // Nothing to play: release the player on the main thread
            Completable.fromCallable { uvpProxy.release() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
            return
        }

        // The resolver is chosen for the selected video, not necessarily the live item.
        val resolver: VideoResolver = videoResolverProvider.resolverFor(resolvableItem)
        // Cancels the resolver once the subscription is disposed
        val cancelable = Completable.wrap(CompletableSubject.create())
            .doOnDispose {
                resolver.cancel()
            }
        // Click info is built only for hero items. It records "click" for a user selection and
        // "autoplay" for any other trigger.
        val reporting = if (playbackData.isHeroItem) {
            VideoReportingData.ClickInfo(
                (if (VideoSelectionTrigger.USER_SELECTED == playbackData.videoSelectionTrigger) "click" else "autoplay"),
                null,
                playbackData.clickText,
                null
            )
        } else
            null


        // The reporting data describes the selected video, while VideoReportingData.create
        // receives the live item it belongs to.
        val videoReportingData = VideoReportingData(
            resolvableItem,
            playbackData.videoSelectionTrigger,
            passSettings,
            accessSettings,
            appSettings,
            playbackData.isPlayable,
            playbackData.viewGuid,
            playbackData.isBelsarioLaunched,
            null,
            VideoReportingData.create(liveItem),
            reporting,
            null, null, null
        )

        // Player settings are captured once, from the player state at the time playback starts.
        videoReportingData.playerSettings.setMuted(uvpProxy.isMuted())
        videoReportingData.playerSettings.setOffline(appSettings.isCaptionsEnabled())
        videoReportingData.playerSettings.setClosedCaptions(uvpProxy.closedCaptionSelected.isNotEmpty())
        val reportingVideoCallback = ReportingVideoCallback(playbackData, resolvableItem, videoReportingData,homeViewModel)

        // Must run before resolve so the ad observer is already set when onVideoConfigLoaded
        // checks for it.
        attachAdCallback(playbackData, reportingVideoCallback)
        // The wrapped subject is created inline and never signalled, so neither handler runs. The
        // subscription exists only so that start or cancel can dispose it and, through
        // doOnDispose, cancel the resolver.
        disposables.add(cancelable.subscribe({ noOp() }, { e: Throwable? -> this.subscribeCallback(ErrorReporter::onSubscriptionError, e!!) }))
        resolver.resolve(reportingVideoCallback)
    }

    private fun noOp() {
    }

    private fun subscribeCallback(callback: (Throwable) -> Unit, throwable: Throwable) {
        callback(throwable)
    }

    private fun attachAdCallback(playbackData: PlaybackData, callback: ReportingVideoCallback) {
        // An ad observer is attached only for a pre-event whose start time is still upcoming.
        if ("pre" == (playbackData.videoItem as LiveItem).eventStatus && ActionNotifier.isUpcoming(
                (playbackData.videoItem as LiveItem).eventStart
            )
        ) {
            val liveItemObserver = LiveItemObserver(playbackData.videoItem as LiveItem, contentRepository,homeViewModel)
            callback.setAdCallback(liveItemObserver)
        }
    }

    private fun findItemById(id: String): VideoItem? {
        return contentRepository.findItemById(id)
    }

    /**
     * Used only for the restricted-item step. Its config is a fresh resource configuration that
     * ignores the URI. Once loaded, it starts normal playback, which builds a second resolver for
     * the selected video. Any failure releases the player.
     */
    private inner class ResolverCallback internal constructor(private val playbackData: PlaybackData) :
        resolver.ResolverCallback {
        override fun onWarning(throwable: Throwable) {
            Timber.e(throwable, "AuthN failure")
            uvpProxy.release()
        }

        override fun onAuthorizationFailure(throwable: Throwable) {
            Timber.e(throwable, "AuthZ failure")
            uvpProxy.release()
        }

        override fun onUnknownFailure(throwable: Throwable) {
            Timber.e(throwable, "Unknown failure")
            uvpProxy.release()
        }

        override fun loadVideoConfig(context: UriContext): Single<UvpPlayerController.VideoConfig> {
            Timber.d("--->URL: " + context.uri)

            val configuration = videoConfigurationProvider.createResourceConfiguration()
            return Single.just(configuration)
        }

        override fun onVideoConfigLoaded(videoConfig: UvpPlayerController.VideoConfig) {
            startPlayback(playbackData)
        }
    }

    /**
     * Receives the resolver's results for the selected video. Any failure releases the player;
     * success configures, casts and starts it.
     */
    private inner class ReportingVideoCallback(
        private val playbackData: PlaybackData,
        private val activeVideoItem: VideoItem,
        private val videoReportingData: VideoReportingData,
        homeViewModel: HomeViewModel
    ) : HomeBasePresenter(homeViewModel)  {
        private var adCallback: LiveItemObserver? = null

        override fun onWarning(throwable: Throwable) {
            uvpProxy.release()
        }

        override fun onAuthorizationFailure(throwable: Throwable) {
            uvpProxy.release()
        }

        override fun onUnknownFailure(throwable: Throwable) {
            uvpProxy.release()
        }

        override fun loadVideoConfig(context: UriContext): Single<UvpPlayerController.VideoConfig> {
            // Add the URL to the video item for downstream processing.
            activeVideoItem.url = context.uri.toString()

            // Add the session parameters to the configuration parameters
            videoReportingData.setAdParams(context.sessionParams)

            // Stores the token on the shared HomeViewModel, so it is visible outside this
            // presenter.
            homeViewModel.authToken = context.token

            return videoConfigurationProvider.getResourceData(activeVideoItem, videoReportingData)
        }

        override fun onVideoConfigLoaded(videoConfig: UvpPlayerController.VideoConfig) {
            // Store the active video in the viewing session
            getViewingSession().setActiveVideo(ActiveVideo(playbackData.pageId, playbackData.videoItem))

            // The config is assigned before either start path below runs.
            uvpProxy.videoConfig = videoConfig
            val liveItem = playbackData.videoItem as LiveItem
            // An AdStarter listener is added only while the status is still "pre" and
            // attachAdCallback set an observer.
            if ((playbackData.videoItem as LiveItem).eventStatus == "pre") {
                val observer = adCallback
                if (observer != null) {
                    val adStarter = AdStarter(observer, uvpProxy, videoConfig)
                    uvpProxy.addListener(adStarter)
                }
            }
            val summary = playbackData.videoSummary
            // A video summary, when present, takes priority over the item for casting.
            if (summary != null) {
                belsarioAdapterRegistration.castVideo(summary)
            } else {
                belsarioAdapterRegistration.castVideoItem(activeVideoItem)
            }

            // Pending restore state takes precedence over a fresh start.
            if (uvpProxy.restoreState.needsRestore) {
                uvpProxy.restoreIfReady()
            } else {
                uvpProxy.startPlayback()
            }
            resetHomeState()
        }

        /**
         * Called by attachAdCallback before resolution starts. A null value leaves ads
         * unscheduled.
         */
        fun setAdCallback(adCallback: LiveItemObserver?) {
            this.adCallback = adCallback
        }
    }
}
