/*
 * Starts playback for a PlaybackData and routes it either to live playback or to an on-demand
 * path. start runs on background schedulers. For a live item it first recomputes the event status
 * from the current window time and, for "post", looks up the post-event video, then calls
 * routePlayback. Non-live items and restricted live items whose active video differs are resolved
 * with the base PlaybackSubscriber. Its onVideoConfigLoaded then calls playLiveItem or the lazily
 * created VOD player. LivePlaybackSubscriber builds reporting data, loads the resource config,
 * casts, starts or restores the player and registers the end listener that start and cancel later
 * remove.
 */
package app.playback2

import analytics.tracking.AnalyticsTracker
import app.activevideo.ActiveVideo
import app.activevideo.ActiveVideoManager
import app.cast.belsario.BelsarioSessionManager
import app.channel.items.RepositoryRegistry
import app.config2.VmsApiException
import app.config3.UvpPlayerController
import app.home.DefaultHomeViewModel
import app.home.HomeViewModel
import app.home2.AdStarter
import app.home2.HomeBasePresenter
import app.home2.LiveItemObserver
import app.resources2.ResourceIds
import app.settings.AppSettings
import app.time.ErrorReporter
import app.time.isWithinWindow
import app.time.toWindowTime
import app.video.item.VideoItem
import app.video.playback.Cancelable
import app.video.playback.PlaybackData
import app.videoselection.PageVideoSelection
import auth.AuthTokenStore
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.LiveItem
import mvpd.MvpdAuthStore
import player.ads.VideoResourceLoader
import playback.PlaybackCallback
import playback.filter.VideoPlayer2
import playback.filter.VideoSelectionTrigger
import reporting.VideoReportingData
import resolver.UriContext
import resolver.VideoResolverProvider

class PlaybackPresenter(
    val appSettings: AppSettings,
    val accessSettings: AuthTokenStore,
    val passSettings: MvpdAuthStore,
    private val daoRegistry: RepositoryRegistry,
    val viewingSession: ActiveVideoManager,
    private val videoResolverProvider: VideoResolverProvider,
    private val videoConfigurationProvider: VideoResourceLoader,
    private val uvpProxy: UvpPlayerController,
    private val belsarioAdapterRegistration: BelsarioSessionManager,
    private val homeViewModel: DefaultHomeViewModel,
    private val analyticsTracker: AnalyticsTracker
) : Cancelable {

    /**
     * Holds the subscription from the latest start. start and cancel call clear, not dispose, so
     * the same container is reused for the next call.
     */
    private var disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    /**
     * Set from inside the listener that LivePlaybackSubscriber adds after playback starts. It is
     * kept here so a later start or cancel can detach it from uvpProxy.
     */
    private var endListener: VideoPlayer2.PlayerListenerAdapter? = null
    /**
     * Created on first access, either for a non-live item in onVideoConfigLoaded or by cancel.
     */
    private val vodPlayer by lazy { playback2.VodPlayer(appSettings, accessSettings, passSettings, viewingSession, videoResolverProvider, videoConfigurationProvider, uvpProxy, belsarioAdapterRegistration, homeViewModel) }

    override fun start(playbackData: PlaybackData, delegate: PlaybackCallback?) {
        // Drops the previous pipeline and end listener first, so an earlier item's onPlaybackEnded
        // can no longer set the active video.
        disposables.clear()
        endListener?.let { uvpProxy.removeListener(it) }
        endListener = null

        // subscribeOn puts the source on io, and observeOn runs the map and routePlayback on a
        // computation thread.
        io.reactivex.rxjava3.core.Single.just(playbackData)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
            .map { data ->
                val liveItem = data.videoItem as? LiveItem ?: return@map data
                // Recomputed on every start, so the same item can be "pre" on one selection and
                // "post" on a later one.
                val windowTime = toWindowTime(System.currentTimeMillis())
                liveItem.updateEventStatus(windowTime)
                if ("post" == liveItem.eventStatus) {
                    // A synchronous repository lookup by id. If it yields null, resolveTargetItem
                    // falls back to the live item itself.
                    liveItem.postEventVideo = findItem(liveItem.postEventVideoId)
                }
                data
            }
            .subscribe(
                { data -> routePlayback(data, delegate) },
                { throwable -> ErrorReporter.onSubscriptionError(throwable) }
            )
            .let { disposables.add(it) }
    }

    override fun cancel() {
        disposables.clear()
        endListener?.let { uvpProxy.removeListener(it) }
        endListener = null
        // cancel also stops the VOD player, besides clearing the subscription and end listener.
        vodPlayer.cancel()
    }

    private fun playVod(playbackData: PlaybackData, callback: PlaybackCallback?) {
        // The resolver is chosen for the item itself, and PlaybackSubscriber receives its success
        // and failure callbacks.
        videoResolverProvider.resolverFor(playbackData.videoItem).resolve(
            PlaybackSubscriber(playbackData, homeViewModel, callback)
        )
    }

    private fun playLiveItem(playbackData: PlaybackData, callback: PlaybackCallback?) {
        val liveItem = playbackData.videoItem as LiveItem
        // Uses the item's active video when there is one, otherwise the live item.
        val target = liveItem.resolveActiveVideo() ?: liveItem
        val resolver = videoResolverProvider.resolverFor(target)
        val subscriber = LivePlaybackSubscriber(playbackData, homeViewModel, analyticsTracker, callback)
        // Must run before resolve, because LivePlaybackSubscriber.onVideoConfigLoaded reads
        // preEvent when deciding to add an AdStarter.
        addPreEvent(playbackData, subscriber)
        resolver.resolve(subscriber)
    }

    private fun addPreEvent(playbackData: PlaybackData, subscriber: LivePlaybackSubscriber) {
        val liveItem = playbackData.videoItem as LiveItem
        // Only a "pre" item whose start falls within the window gets an observer; otherwise
        // preEvent stays null and no AdStarter is added.
        if ("pre" == liveItem.eventStatus && isWithinWindow(liveItem.eventStart)) {
            val repository = daoRegistry.getChannelItemDao()
            val observer = LiveItemObserver(playbackData.videoItem as LiveItem, repository, homeViewModel)
            subscriber.setPreEvent(observer)
        }
    }

    private fun findItem(itemId: String): VideoItem? {
        return daoRegistry.getChannelItemDao().findItemById(itemId)
    }

    // Items whose active video differs from themselves are resolved first, then played as live items.
    private fun routePlayback(playbackData: PlaybackData, callback: PlaybackCallback?) {
        val liveItem = playbackData.videoItem as? LiveItem ?: return playVod(playbackData, callback)

        // Only restricted items take the two-pass route. An unrestricted item goes straight to
        // playLiveItem, which resolves its active video there.
        if (liveItem.isRestricted && liveItem.resolveActiveVideo() != liveItem) {
            playVod(playbackData, callback)
        } else {
            playLiveItem(playbackData, callback)
        }
    }

    /**
     * First-pass subscriber that holds the shared failure handling. LivePlaybackSubscriber
     * inherits the failure handlers and overrides config loading and the loaded step.
     */
    private open inner class PlaybackSubscriber(
        private val playbackData: PlaybackData,
        homeViewModel: HomeViewModel,
        private val callback: PlaybackCallback?
    ) : HomeBasePresenter(homeViewModel) {

        override fun onWarning(throwable: Throwable) {
            // On a warning the selection is kept as pending and the item is handed back to the
            // home view model rather than played.
            homeViewModel.setPendingSelection(
                PageVideoSelection(
                    playbackData.pageId,
                    playbackData.videoItem,
                    playbackData.videoSelectionTrigger
                )
            )
            resetHomeState()
            homeViewModel.handleVideoItem(playbackData.videoItem)
            callback?.onFinished()
        }

        override fun onAuthorizationFailure(throwable: Throwable) {
            homeViewModel.setPendingSelection(null)
            timber.log.Timber.Forest.e(throwable, "AuthZ failure")
            resetHomeState()
            val requestCode = ResourceIds.playbackAuthError
            val providerId = passSettings.getProviderId()
            // The provider id fills the message, or an empty string when none is stored.
            homeViewModel.showMessage(
                requestCode,
                null,
                providerId ?: ""
            )
            callback?.onFinished()
        }

        override fun onUnknownFailure(throwable: Throwable) {
            homeViewModel.setPendingSelection(null)
            timber.log.Timber.Forest.e(throwable, "Unknown failure")
            resetHomeState()
            // For example, a VmsApiException with code 467 shows the known-code message with
            // "467". Code 500 shows the generic code message with "500". Any other throwable shows
            // the unknown-error message with no arguments.
            if (throwable is VmsApiException) {
                when (throwable.code) {
                    465, 467, 468 -> {
                        homeViewModel.showMessage(
                            ResourceIds.playbackKnownCodeError,
                            arrayOf(throwable.code.toString())
                        )
                    }
                    else -> {
                        homeViewModel.showMessage(
                            ResourceIds.playbackCodeError,
                            arrayOf(throwable.code.toString())
                        )
                    }
                }
            } else {
                homeViewModel.showMessage(ResourceIds.playbackUnknownError)
            }
            callback?.onFinished()
            // Reported after the callback has been told playback finished.
            ErrorReporter.onSubscriptionError(throwable)
        }

        override fun loadVideoConfig(uriContext: UriContext): io.reactivex.rxjava3.core.Single<UvpPlayerController.VideoConfig> {
            timber.log.Timber.Forest.d("--->URL: " + uriContext.uri)
            // The URI is only logged; the loader's default configuration is returned at once.
            return io.reactivex.rxjava3.core.Single.just(videoConfigurationProvider.createResourceConfiguration())
        }

        override fun onVideoConfigLoaded(videoConfig: UvpPlayerController.VideoConfig) {
            // Starts a second resolution, this time with a LivePlaybackSubscriber for the item's
            // active video, or the item itself if it has none; an on-demand item plays in the VOD player.
            if (playbackData.videoItem is LiveItem) playLiveItem(playbackData, callback) else vodPlayer.start(playbackData, callback)
        }
    }

    private inner class LivePlaybackSubscriber(
        private val playbackData: PlaybackData,
        homeViewModel: HomeViewModel,
        private val analyticsTracker: AnalyticsTracker,
        callback: PlaybackCallback?
    ) : PlaybackSubscriber(playbackData, homeViewModel, callback) {

        private var preEvent: LiveItemObserver? = null
        /**
         * Computed once, when the subscriber is constructed, from the event status set in start's
         * map step.
         */
        private val targetItem: VideoItem = resolveTargetItem(playbackData)

        /**
         * Called by addPreEvent before resolution begins.
         */
        fun setPreEvent(preEvent: LiveItemObserver) {
            this.preEvent = preEvent
        }

        // Pre- and post-event items play their substitute video, falling back to the live item itself.
        private fun resolveTargetItem(playbackData: PlaybackData): VideoItem {
            val liveItem = playbackData.videoItem as LiveItem
            val preItem: VideoItem = liveItem
            val eventType = liveItem.eventStatus
            val newItem: VideoItem? = when {
                "pre" == eventType -> {
                    timber.log.Timber.Forest.d("PreEvent: ---> %s", liveItem.preEventVideo)
                    liveItem.preEventVideo
                }
                "post" == eventType -> liveItem.postEventVideo
                else -> liveItem
            }
            // For example, "pre" with no preEventVideo yields the live item, "post" with a found
            // postEventVideo yields that video, and any other status yields the live item.
            return newItem ?: preItem
        }

        override fun loadVideoConfig(uriContext: UriContext): io.reactivex.rxjava3.core.Single<UvpPlayerController.VideoConfig> {
            timber.log.Timber.Forest.d("--->URL: " + uriContext.uri)
            // Writes the resolved URI onto targetItem, which is then passed to the resource
            // loader, resetVideoInfo and castVideoItem.
            targetItem.url = uriContext.uri.toString()
            homeViewModel.setVideoSubtitle(uriContext.name)
            analyticsTracker.onLaunch()

            // Click info exists only for hero items. USER_SELECTED gives "click", and every other
            // trigger gives "autoplay".
            val clickInfo = if (playbackData.isHeroItem) {
                VideoReportingData.ClickInfo(
                    if (VideoSelectionTrigger.USER_SELECTED == playbackData.videoSelectionTrigger)
                        "click"
                    else
                        "autoplay",
                    null,
                    playbackData.clickText,
                    null
                )
            } else {
                null
            }

            // Ad-break data comes from the original live item, while the rest of the reporting
            // data describes targetItem.
            val adBreak = VideoReportingData.create(playbackData.videoItem as LiveItem)
            val reportingData = VideoReportingData(
                targetItem,
                playbackData.videoSelectionTrigger,
                passSettings,
                accessSettings,
                appSettings,
                playbackData.isPlayable,
                analyticsTracker.getSessionId(),
                playbackData.isBelsarioLaunched,
                uriContext.name,
                adBreak,
                clickInfo,
                null, null, null
            )

            // Channel title and order are filled only when the item has a channel relation.
            if (!playbackData.videoItem.channelRelation.isNull) {
                val channel = playbackData.videoItem.channelRelation.target as Channel
                reportingData.channelTitle = channel.title
                reportingData.channelOrder = channel.order
            }
            reportingData.playerSettings.setMuted(uvpProxy.isMuted())
            reportingData.playerSettings.setOffline(appSettings.isCaptionsEnabled())
            reportingData.playerSettings.setClosedCaptions(uvpProxy.closedCaptionSelected.isNotEmpty())

            // The returned Single delivers the config that the resolver then passes to
            // onVideoConfigLoaded.
            return videoConfigurationProvider.getResourceData(targetItem, reportingData)
        }

        override fun onVideoConfigLoaded(videoConfig: UvpPlayerController.VideoConfig) {
            homeViewModel.setPendingSelection(null)
            // The player config is set before starting or restoring below, so playback uses the
            // config just loaded.
            uvpProxy.videoConfig = videoConfig
            homeViewModel.resetVideoInfo(targetItem)

            val videoSummary = playbackData.videoSummary
            if (videoSummary != null) {
                // Casts the summary when the caller supplied one, otherwise the target item.
                belsarioAdapterRegistration.castVideo(videoSummary)
            } else {
                belsarioAdapterRegistration.castVideoItem(targetItem)
            }

            val liveItem = playbackData.videoItem as LiveItem
            if ("pre" == liveItem.eventStatus) {
                // AdStarter is attached only for "pre" items and only when addPreEvent set an
                // observer.
                preEvent?.let { uvpProxy.addListener(AdStarter(it, uvpProxy, videoConfig)) }
            }

            // A pending restore takes precedence over a fresh start.
            if (uvpProxy.restoreState.needsRestore) {
                uvpProxy.restoreIfReady()
            } else {
                uvpProxy.startPlayback()
            }

            uvpProxy.addListener(object : VideoPlayer2.PlayerListenerAdapter() {
                // Recorded in init so start and cancel can remove it even before playback ends.
                init { endListener = this }

                override fun onPlaybackEnded() {
                    // On end, the active video records the original playback item, not targetItem,
                    // and the listener then removes itself. Setup failure only removes it.
                    val activeVideo = ActiveVideo(playbackData.pageId, playbackData.videoItem)
                    viewingSession.setActiveVideo(activeVideo)
                    uvpProxy.removeListener(this)
                }

                override fun onSetupFailed() {
                    uvpProxy.removeListener(this)
                }
            })

            // Home state is reset last, after the player has been configured and started.
            resetHomeState()
        }
    }
}
