/*
 * Backs the home screen: it holds the bindable UI state, publishes it through BR property
 * notifications, and moves the screen between start (hero carousel), browse and fullscreen video.
 * Mode changes work as requests. requestStartMode, requestBrowseMode and
 * requestFullscreenVideoMode only set requestedMode. The transition listener returned by
 * getModeListener then calls setMode, which clears requestedMode again. The lifecycle callbacks
 * wire the collaborators in a fixed order: onCreate attaches player and cast listeners, onStart
 * subscribes to rows, page items, carousel changes and settings, and onStop undoes this. onResume
 * either restores a saved video, resumes playback or resets the UI, depending on how long the app
 * was in the background. The saved video summary and its timestamp live together in the
 * SavedStateHandle and are written only by setVideoSummaryToRestore.
 */
package app.home

import auth.AuthTokenStore
import analytics.tracking.AnalyticsTracker
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.ListRow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.carousel.HeroCarouselController
import binding.BR
import app.scroll.ScrollState
import player.PlayerCommandListener
import com.renvivex.common.data.entities.page.items.DvrSegmentItem
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.VodItem
import com.renvivex.commonui.widgets.carousel.CarouselView
import com.renvivex.commonui.widgets.home.HomeView
import app.time.ErrorReporter
import app.time.ElapsedTimer
import common.ListUtils
import app.time.ResourceRepository
import player.ads.VideoResourceLoader
import app.channel.items.RepositoryRegistry
import homeinput.HomeKeyHandler
import app.time.KeyHandler
import app.video.item.ChannelKey
import app.video.item.VideoItem
import mvpd.MvpdAuthStore
import playback.PlaybackController
import app.refresh2.ClickListener
import polling.PageUpdatePollingSessionFactory
import app.tv.ui.HomeItemClickHandler
import resolver.VideoResolverProvider
import rxutil.ManagedMaybeObserver
import app.channel.RowsConsumer
import app.channel.ChannelRowManager
import app.videoselection.PageVideoSelection
import app.activevideo.ActiveVideo
import app.activevideo.VideoSummary
import app.activevideo.ActiveVideoManager
import app.settings.AppSettings
import app.settings.PromptSession
import app.nowplaying.NextInPlaylistPresenter
import app.nowplaying.LivePromptHandler
import app.nowplaying.NowPlayingPresenter
import app.config3.UvpPlayerController
import playback.filter.ItemFilter
import playback.filter.VideoPlayer2
import playback.filter.VideoSelectionTrigger
import app.cast.belsario.BelsarioSessionManager
import java.util.concurrent.TimeUnit

/**
 * Every constructor argument is copied into a private field below. Lazily built helpers receive
 * those fields plus this view model, so the playback controller, hero carousel controller and
 * presenters all share one player controller and one active video manager.
 */
class DefaultHomeViewModel(
    savedStateHandle: SavedStateHandle,
    resourceRepository: ResourceRepository,
    restrictionInfo: ItemFilter,
    appSettings: AppSettings,
    passSettings: MvpdAuthStore,
    accessSettings: AuthTokenStore,
    screen: ChannelRowManager,
    viewingSession: ActiveVideoManager,
    videoResolverProvider: VideoResolverProvider,
    pageUpdatePollingSessionFactory: PageUpdatePollingSessionFactory,
    daoRegistry: RepositoryRegistry,
    analyticsTracker: AnalyticsTracker,
    promptSettings: PromptSession,
    uvpProxy: UvpPlayerController,
    belsarioAdapterRegistration: BelsarioSessionManager,
    videoConfigurationProvider: VideoResourceLoader
) : HomeViewModel(), DefaultLifecycleObserver {

    companion object {
        /**
         * SavedStateHandle key for the VideoSummary of the video that was fullscreen when the
         * state was saved; read by getVideoSummaryToRestore and written by
         * setVideoSummaryToRestore.
         */
        private const val VIDEO_SUMMARY_KEY = "BASESWIMLANE_VIEWMODEL_BUNDLE_KEY"
        /**
         * SavedStateHandle key for the wall-clock millis at which a summary was saved. It holds 0
         * when nothing is saved, and onResume reads it to seed the hibernation timer.
         */
        private const val HIBERNATION_START_TIMESTAMP_KEY = "HIBERNATION_START_TIMESTAMP"
    }

    private var videoInfoAvailable = false
    private var progress = 0L
    private var errorVisible = false
    private var contentLoading = false
    private var badgeVisible = false
    private var primaryPromptAvailable = false
    private var secondaryPromptAvailable = false
    private var bannerVisible = false
    private var promoText: String? = null
    /**
     * Held until playPendingSelection runs; it is played and cleared only if the restriction
     * filter accepts its item.
     */
    private var pendingSelection: PageVideoSelection? = null
    private var startScreenActive = false
    private var startOverlayVisible = false
    private var playerActive = false
    /**
     * While true, onResume and onPause leave playerActive as it is instead of setting it to true
     * and false.
     */
    private var playerStatePinned = false
    private var isResumed = false
    private var focusPosition: Pair<Int, Int>? = null
    private var focusedRow = 0
    private var focusedColumn = 0
    private var liveIndicatorVisible = false
    private var playbackStarted = false
    private var pageTitle: String? = null
    private var duration = 0L
    private var contentId: String? = null
    private var currentPageId: String? = null
    private var promptsSuppressed = false

    /**
     * Constructor arguments kept as fields; the public getters further down hand several of them
     * to helpers that only get this view model.
     */
    private var savedState: SavedStateHandle = savedStateHandle
    private var resources: ResourceRepository = resourceRepository
    private var restriction: ItemFilter = restrictionInfo
    private var settings: AppSettings = appSettings
    private var passSettingsStore: MvpdAuthStore = passSettings
    private var accessSettingsStore: AuthTokenStore = accessSettings
    private var screenView: ChannelRowManager = screen
    private var viewingSessionStore: ActiveVideoManager = viewingSession
    private var videoResolver: VideoResolverProvider = videoResolverProvider
    private var pollingSessionFactory: PageUpdatePollingSessionFactory = pageUpdatePollingSessionFactory
    private var daoRegistryStore: RepositoryRegistry = daoRegistry
    private var analyticsTrackerStore: AnalyticsTracker = analyticsTracker
    private var promptSettingsStore: PromptSession = promptSettings
    private var uvpProxyStore: UvpPlayerController = uvpProxy
    private var belsarioAdapter: BelsarioSessionManager = belsarioAdapterRegistration
    private var videoConfigProvider: VideoResourceLoader = videoConfigurationProvider

    /**
     * Mirrors whether mode is FULLSCREEN_VIDEO; setMode is what keeps it in step.
     */
    private val fullscreenVideoActive = MutableLiveData<Boolean>(false)
    /**
     * Reset to false by setMode on entering fullscreen. In start mode, the player click listener
     * ignores clicks until this is true.
     */
    private val previewReady = MutableLiveData<Boolean>(false)

    /**
     * Lazy, so it is built only after all the fields it receives are assigned. It is given this
     * view model for callbacks, and onStop cancels it.
     */
    private val coordinator by lazy {
        PlaybackController(
            settings, accessSettingsStore, passSettingsStore, daoRegistryStore, viewingSessionStore,
            videoResolver, videoConfigProvider, uvpProxyStore, belsarioAdapter, this, analyticsTrackerStore
        )
    }
    /**
     * Source of the next and current video for getActiveVideoItem and the up-next fields, and of
     * playCurrent and playNextVideo for player clicks and finished playback.
     */
    private val playlist by lazy { AutoPlayController(this) }
    /**
     * Created with the page id home_page. onStart makes it visible and starts polling; onStop
     * hides it and stops polling.
     */
    private val pageUpdatePoller by lazy { PagePollingController(pollingSessionFactory, screenView).also { it.setPageId("home_page") } }
    /**
     * Built eagerly and typed as the listener interface, so setForcePauseVideo casts it back to
     * reach setForcePause. onCreate registers it on the player.
     */
    private val forcePauseVideoListener: VideoPlayer2.PlayerListener = ForcePauseVideoListener()
    /**
     * Attached in onResume, detached in onPause, and registered as an active video listener
     * between onStart and onStop.
     */
    private val resumePointTracker by lazy { NowPlayingPresenter(resources, this, daoRegistryStore) }
    /**
     * Same lifecycle as resumePointTracker: attached while resumed and listening to the active
     * video manager while started.
     */
    private val playbackAnalyticsTracker by lazy { NextInPlaylistPresenter(coordinator, daoRegistryStore, analyticsTrackerStore) }
    /**
     * Registered in onCreate both as a lifecycle observer and as a player listener. Mode
     * transitions report fullscreen changes to it.
     */
    private val playerStateObserver by lazy { HomeVideoController(uvpProxyStore, this, resources) }
    /**
     * When its countdown ends, it passes the active video manager to the onActiveVideoSelected
     * callback, if one is set. onResume and startPromptScheduler restart the countdown, and
     * onPause stops it.
     */
    private var promptScheduler: CountdownSession = CountdownSession(promptSettingsStore).apply {
        setOnCountdownEnd { getOnActiveVideoSelected()?.invoke(viewingSessionStore) }
    }
    /**
     * Wraps the prompt countdown and listens to the active video manager between onStart and
     * onStop.
     */
    private val promptSessionTracker by lazy { LivePromptHandler(promptScheduler) }
    /**
     * Registered in onStart and removed in onStop. It copies three settings into bindable fields
     * and ignores the captions change.
     */
    private val settingsListener by lazy {
        object : AppSettings.SettingsListener {
            override fun onBrowseModeTimeoutChanged() {
                setAutoPlayDelay(settings.getBrowseModeTimeout())
            }

            override fun onCaptionsEnabledChanged() {}

            override fun onHeroCarouselSpeedChanged() {
                setCarouselSpeed(settings.getHeroCarouselSpeed())
            }

            override fun onHeroCarouselUserTimeoutChanged() {
                setPreviewDelay(settings.getHeroCarouselUserTimeout())
            }
        }
    }
    /**
     * Returned by getCastSessionListener, which onCreate hands to the cast adapter.
     */
    private val castSessionHandler by lazy { HomeVideoActions(uvpProxyStore, this) }

    private var statusText: String = ""
    private var subheadline: CharSequence = ""
    private var summary: CharSequence = ""
    private var metadataText: String = ""
    private var headline: CharSequence = ""
    private var ratingText: String = ""
    private var tagline: String = ""
    /**
     * Starts true; resetUi turns it off, which also hides status text through
     * shouldShowStatusText.
     */
    private var metadataEnabled = true
    private var badgeText: String = ""
    /**
     * Only read by isBrowseEnabled and shouldShowPromo.
     */
    private var browseEnabled = true
    /**
     * setRows keeps rowsAvailable in step: it becomes true as soon as the list holds at least one
     * row.
     */
    private var rows: List<ListRow> = emptyList()
    private val rowsAvailable = MutableLiveData<Boolean>(false)
    /**
     * Built once with this view model and the analytics tracker, and returned for every item click
     * on the rows.
     */
    private var itemClickListener: OnItemViewClickedListener = HomeItemClickHandler(this, analyticsTrackerStore)
    /**
     * Latest list from the row manager's item stream. Carousel positions index into it when
     * impressions are tracked.
     */
    private var pageItems: List<ChannelKey> = emptyList()
    private var mode: HomeView.Mode = HomeView.Mode.START
    /**
     * These three delays start from the current settings, and settingsListener refreshes them
     * while the screen is started.
     */
    private var carouselSpeed: Int = settings.getHeroCarouselSpeed()
    private var previewDelay: Int = settings.getHeroCarouselUserTimeout()
    private var autoPlayDelay: Int = settings.getBrowseModeTimeout()

    /**
     * selectVideo forwards every selection, restored or user-picked, to this handler.
     */
    private val videoSelectionHandler by lazy { PlaybackStarter(this, coordinator, analyticsTrackerStore) }

    /**
     * Added to the row manager in init; every row update it receives goes through setRows.
     */
    private val rowsListener = object : RowsConsumer {
        override fun onRowsChanged(rows: List<ListRow>) {
            setRows(rows)
        }
    }

    // A saved video is only restored if the app was in the background for less than this period.
    private var hibernationTimer = ElapsedTimer(TimeUnit.MINUTES.toMillis(15L), 0L)

    /**
     * Runs at construction, before any lifecycle callback, so rows can arrive before onStart.
     */
    init {
        screenView.setHeroEnabled(true)
        screenView.addRowListener(rowsListener)
    }

    /**
     * Receives the shared disposables container, which onStop clears and onCleared disposes, as
     * well as the playlist and coordinator already built above.
     */
    private val backgroundController by lazy {
        HeroCarouselController(
            this, uvpProxyStore, restriction, analyticsTrackerStore, coordinator, disposables,
            playlist, settings
        )
    }

    /**
     * A SerialDisposable, so each subscribeToPageItems call replaces the previous item
     * subscription instead of stacking a second one.
     */
    private var pageItemsDisposable = io.reactivex.rxjava3.disposables.SerialDisposable()
    /**
     * Starts as a no-op; setOnHomeItemClick may replace it, including with null, in which case
     * handleVideoItem does nothing.
     */
    private var videoItemHandler: ((VideoItem) -> Unit)? = {}
    /**
     * onStop clears it, which disposes every member; onCleared disposes it for good.
     */
    private var disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    /**
     * An ArraySet, so adding the same listener twice keeps one entry. onDestroy clears it.
     */
    private val modeListeners = androidx.collection.ArraySet<HomeView.ModeTransitionListener>()

    /**
     * Receives mode transitions from whoever holds getModeListener. Each callback updates local
     * mode and player state, and forwards to the registered listeners at the point shown.
     */
    private val modeListener = object : HomeView.ModeTransitionListener {
        // Listeners hear of start mode before the start screen is marked active.
        override fun onStartModeStarting() {
            for (listener in modeListeners) {
                listener.onStartModeStarting()
            }
            setStartScreenActive(true)
        }

        // setMode here clears previewReady, sets fullscreenVideoActive and clears requestedMode.
        // The player UI is switched to fullscreen before listeners and the player state observer
        // are told.
        override fun onFullscreenEntered() {
            setStartScreenActive(false)
            setMode(HomeView.Mode.FULLSCREEN_VIDEO)
            getUvpProxy().getUiState().setFullscreen(true)
            for (listener in modeListeners) {
                listener.onFullscreenEntered()
            }
            playerStateObserver.onFullscreenChanged(true)
        }

        // Returning to start mode resets the player and drops the active video. Auto-advance of
        // the hero carousel is turned back on. Showing the start overlay also turns hero autoplay
        // off through setUserInteracted(false).
        override fun onStartModeFinished() {
            setMode(HomeView.Mode.START)
            getUvpProxy().getUiState().setFullscreen(false)
            clearPlayback()
            playerStateObserver.onFullscreenChanged(false)
            getBackgroundVideoController().setAutoAdvanceEnabled(true)
            setStartOverlayVisible(true)
            for (listener in modeListeners) {
                listener.onStartModeFinished()
            }
        }

        // Auto-advance is disabled before the registered listeners hear that fullscreen is
        // exiting.
        override fun onFullscreenExiting() {
            getBackgroundVideoController().setAutoAdvanceEnabled(false)
            for (listener in modeListeners) {
                listener.onFullscreenExiting()
            }
        }

        // Entering browse mode stops the hero playback, disables auto-advance and resets the
        // player before listeners are told.
        override fun onBrowseModeStarting() {
            setMode(HomeView.Mode.BROWSE)
            setStartScreenActive(false)
            getUvpProxy().getUiState().setFullscreen(false)
            getBackgroundVideoController().stopPlayback()
            getBackgroundVideoController().setAutoAdvanceEnabled(false)
            clearPlayback()
            playerStateObserver.onFullscreenChanged(false)
            for (listener in modeListeners) {
                listener.onBrowseModeStarting()
            }
        }

        // Only forwards; the local state was already set in onBrowseModeStarting.
        override fun onBrowseModeEntered() {
            for (listener in modeListeners) {
                listener.onBrowseModeEntered()
            }
        }
    }

    /**
     * Copies the visibility reported by the view into the player's UI state, which
     * isVideoPlayerControlsVisible reads back.
     */
    private val controlsVisibilityListener = object : HomeView.CaptionsStateListener {
        override fun onCaptionsStateChanged(visible: Boolean) {
            getUvpProxy().getUiState().setControlsVisible(visible)
        }
    }

    /**
     * Any carousel change marks the user as interacted, which turns hero autoplay on through
     * setUserInteracted.
     */
    private val carouselInteractionHandler by lazy {
        object : CarouselView.ChangeListener {
            override fun onChanged() {
                setUserInteracted(true)
            }
        }
    }

    private var carouselDisposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    /**
     * Rotation events of (position, source) pushed by the carousel rotation listener and consumed,
     * debounced, by subscribeToCarouselChanges.
     */
    private var carouselChanges: io.reactivex.rxjava3.subjects.PublishSubject<Pair<Int, ScrollState>> = io.reactivex.rxjava3.subjects.PublishSubject.create()
    /**
     * Starts as START so the first binding pass asks for start mode; setMode sets it back to null
     * once a mode is applied.
     */
    private var requestedMode: HomeView.Mode? = HomeView.Mode.START
    /**
     * Stays -1 until the first carousel rotation reports a position.
     */
    private var selectedCarouselIndex = -1

    private fun getVideoSummaryToRestore(): VideoSummary? = savedState.get<VideoSummary>(VIDEO_SUMMARY_KEY)

    /**
     * Clearing first keeps repeated onStart calls from stacking subscriptions. The 400 ms debounce
     * lets only the last of a quick run through: rotations to 1, 2 and 3 within 400 ms deliver
     * only (3, source).
     */
    private fun subscribeToCarouselChanges() {
        carouselDisposables.clear()
        carouselDisposables.add(
            carouselChanges.debounce(400L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { change ->
                if (HomeView.Mode.START != getMode()) {
                    // Rotations that settle while browsing or fullscreen are dropped, so no
                    // impression is tracked and no hero playback is scheduled.
                    return@subscribe
                }
                val position = change.first
                val changeSource = change.second
                // The first flag of the context is true only for the carousel's first item.
                val request = HeroCarouselController.CarouselContext(position == 0, changeSource)
                // Impressions are tracked only when the position is a valid index of pageItems;
                // position 5 with three items is skipped.
                if (ListUtils.isValidIndex(getPageItems(), position)) {
                    val pageItem = getPageItems()[position]
                    getAnalyticsTracker().trackHeroCarouselImpression(pageItem, position, changeSource)
                }
                // Position 0 with hero autoplay enabled schedules autoplay. Every other case,
                // including position 0 with autoplay off, only reports the carousel as attached.
                if (position == 0 && shouldStartImmediately()) {
                    getBackgroundVideoController().scheduleAutoplay(request)
                } else {
                    getBackgroundVideoController().onCarouselAttached(request)
                }
            }
        )
    }

    /**
     * Used by onResume's fresh-start path. It requests start mode, deactivates the player, drops
     * the active video, blanks the headline texts and shows the start overlay, which also turns
     * hero autoplay off.
     */
    private fun resetUi() {
        val logger = timber.log.Timber.Forest
        logger.tag("Startup")
        logger.d("resetUi")
        setMetadataEnabled(false)
        requestStartMode()
        setPlayerActive(false)
        viewingSessionStore.setActiveVideo(null)
        setHeadline("")
        setSubheadline("")
        setTagline("")
        setSummary("")
        setStartOverlayVisible(true)
    }

    /**
     * Looks up the stored item on the computation scheduler and delivers it on the main thread. A
     * found item is restored directly. An empty result falls back to an item built from the
     * summary, unless the empty result came from a restricted cast item. The local flag tells
     * these two empty cases apart, because flatMap sets it before completion.
     */
    private fun restoreFromVideoSummary(videoSummary: VideoSummary) {
        var castItemRestricted = false
        disposables.add(
            loadVideoItem(videoSummary)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap { videoItem: VideoItem ->
                    if (videoSummary.isCastItem && videoItem.isRestricted) {
                        castItemRestricted = true
                        io.reactivex.rxjava3.core.Maybe.empty<VideoItem>()
                    } else {
                        // The restored item is marked as not auto-played, as createVideoItem does
                        // for the fallback item.
                        videoItem.setAutoPlayed(false)
                        io.reactivex.rxjava3.core.Maybe.just(videoItem)
                    }
                }
                .subscribe(
                    { videoItem: VideoItem -> restoreWith(videoSummary, videoItem) },
                    ErrorReporter::onSubscriptionError,
                    {
                        // Nothing stored for the summary: build the item from the summary itself.
                        if (castItemRestricted) {
                            timber.log.Timber.Forest.d("Restricted cast item not restored: %s", videoSummary)
                        } else if (videoSummary.url.isBlank()) {
                            timber.log.Timber.Forest.d("No url provided for custom video item: %s", videoSummary)
                            uvpProxyStore.stop()
                        } else {
                            restoreWith(videoSummary, createVideoItem(videoSummary))
                        }
                    }
                )
        )
    }

    /**
     * Makes the item the active video for the current page id. For VOD and DVR items, it seeds the
     * player's restore state with the saved position and skips the preroll; live items start
     * without a position. It then requests fullscreen and selects the item as user-selected,
     * passing the summary along.
     */
    private fun restoreWith(videoSummary: VideoSummary, videoItem: VideoItem) {
        val sessionItem = ActiveVideo(getPageId(), videoItem)
        viewingSessionStore.setActiveVideo(sessionItem)
        if (videoItem is VodItem || videoItem is DvrSegmentItem) {
            uvpProxyStore.restoreState.needsRestore = true
            uvpProxyStore.restoreState.currentPosition = videoSummary.position
            uvpProxyStore.restoreState.shouldShowPreroll = false
        }
        timber.log.Timber.Forest.d(
            "restoreWith: videoItem - %s, isCastItem - %s position - %s",
            videoItem, videoSummary.isCastItem, videoSummary.position
        )
        requestFullscreenVideoMode()
        selectVideo(getPageId(), videoItem, VideoSelectionTrigger.USER_SELECTED, videoSummary)
    }

    /**
     * The type codes match saveVideoToRestore: 1 builds a LiveItem, 2 a DvrSegmentItem, and
     * anything else a VodItem. Duration, in seconds, is copied only for DVR and VOD items, and the
     * item id also serves as the tracking id.
     */
    private fun createVideoItem(videoSummary: VideoSummary): VideoItem {
        val videoItem: VideoItem = when (videoSummary.videoType) {
            1 -> LiveItem()
            2 -> DvrSegmentItem().also { it.durationAsSeconds = videoSummary.duration }
            else -> VodItem().also { it.durationAsSeconds = videoSummary.duration }
        }
        videoItem.setId(videoSummary.videoItemId)
        videoItem.url = videoSummary.url
        videoItem.headline = videoSummary.headline
        videoItem.trackingId = videoSummary.videoItemId
        videoItem.setAutoPlayed(false)
        videoItem.thumbnail = videoSummary.thumbnailUrl
        return videoItem
    }

    private fun setHibernationStartTimestamp(timestamp: Long) {
        savedState.set(HIBERNATION_START_TIMESTAMP_KEY, timestamp)
    }

    /**
     * Uses the same type codes as createVideoItem to choose the lookup. Each branch yields a Maybe
     * of a subtype, and map widens it to VideoItem.
     */
    private fun loadVideoItem(videoSummary: VideoSummary): io.reactivex.rxjava3.core.Maybe<VideoItem> {
        val videoItem = when (videoSummary.videoType) {
            1 -> daoRegistryStore.getChannelItemDao().findLiveItemById(videoSummary.videoItemId, videoSummary.videoItemId, null)
            2 -> daoRegistryStore.getChannelItemDao().observeDvrSegmentById(videoSummary.videoItemId, null, null)
            else -> daoRegistryStore.getChannelItemDao().observeVodItem(videoSummary.videoItemId, videoSummary.videoItemId, null)
        }
        return videoItem.map { it as VideoItem }
    }

    /**
     * The order matters to the bindings: previewReady drops before fullscreenVideoActive turns
     * true. Clearing requestedMode last makes getHistorySize report 1 and
     * isFullscreenRequestedValue report false.
     */
    private fun setMode(mode: HomeView.Mode) {
        if (mode == HomeView.Mode.FULLSCREEN_VIDEO) {
            getPreviewReady().setValue(false)
        }
        getFullscreenVideoActive().setValue(mode == HomeView.Mode.FULLSCREEN_VIDEO)
        this.mode = mode
        notifyPropertyChanged(BR.mode)
        setRequestedMode(null)
    }

    /**
     * Returns 0 when no timestamp is saved, which the restore checks treat as nothing to restore.
     */
    private fun getHibernationStartTimestamp(): Long = savedState.get<Long>(HIBERNATION_START_TIMESTAMP_KEY) ?: 0L

    /**
     * A restore needs a saved summary, a nonzero save timestamp, and a timer that has not elapsed.
     * Otherwise, a paused but seekable player in fullscreen is simply resumed.
     */
    private fun startVideoPlaybackSession() {
        hibernationTimer.startTime = getHibernationStartTimestamp()
        val videoSummary = getVideoSummaryToRestore()
        val logger = timber.log.Timber.Forest
        logger.d(
            "startVideoPlaybackSession() - %s ; %s; %s",
            videoSummary, hibernationTimer.startTime, hibernationTimer.hasElapsed
        )
        if (videoSummary != null && hibernationTimer.startTime != 0L && !hibernationTimer.hasElapsed) {
            // Cleared before restoring; this also zeroes the timestamp, so a later resume cannot
            // restore the same summary twice.
            setVideoSummaryToRestore(null)
            restoreFromVideoSummary(videoSummary)
            logger.tag("VBFLOW-HVM")
            logger.d("restoring from video summary: %s", videoSummary)
            logger.d("Restoring from video summary")
        } else if (!uvpProxyStore.isPlaying() && uvpProxyStore.isSeekable() && isFullscreenVideoMode()) {
            logger.d("play()")
            uvpProxyStore.play()
        }
    }

    /**
     * Shared by mode transitions and carousel rotation: the player is reset and the active video
     * manager is left empty.
     */
    private fun clearPlayback() {
        uvpProxyStore.reset()
        viewingSessionStore.setActiveVideo(null)
    }

    private fun subscribeToPageItems() {
        // onStop's clear of disposables disposes this SerialDisposable too, so the next onStart
        // needs a fresh one before set can take effect.
        if (this.pageItemsDisposable.isDisposed()) {
            this.pageItemsDisposable = io.reactivex.rxjava3.disposables.SerialDisposable()
        }
        pageItemsDisposable.set(
            screenView.getItemsObservable().subscribe(
                { items: List<ChannelKey> -> setPageItems(items) },
                ErrorReporter::onSubscriptionError
            )
        )
        // Added to the shared container so onStop's clear ends the item subscription together with
        // the other work.
        disposables.add(this.pageItemsDisposable)
    }

    override fun getCarouselInteractionListener(): CarouselView.ChangeListener = carouselInteractionHandler

    override fun isBrowseEnabled(): Boolean = browseEnabled

    fun getResourceRepository(): ResourceRepository = resources

    override fun getPreviewDelay(): Int = previewDelay

    /**
     * The secondary prompt shows only in fullscreen, when available and when prompts are not
     * suppressed.
     */
    override fun shouldShowSecondaryPrompt(): Boolean =
        isSecondaryPromptAvailable() && getMode() == HomeView.Mode.FULLSCREEN_VIDEO && !arePromptsSuppressed()

    fun getRestrictionInfo(): ItemFilter = restriction

    /**
     * A new listener is built on each call. Rotating to any position other than 0 turns hero
     * autoplay off. Every rotation resets the player and stops hero playback before the position
     * is queued for the debounced handler.
     */
    override fun getCarouselPositionListener(): CarouselView.RotationListener = object : CarouselView.RotationListener {
        override fun onRotate(position: Int, previousPosition: Int, changeSource: ScrollState) {
            if (position != 0) {
                setUserInteracted(false)
            }
            setSelectedCarouselIndex(position)
            clearPlayback()
            getBackgroundVideoController().stopPlayback()
            carouselChanges.onNext(Pair(position, changeSource))
        }
    }

    override fun shouldShowAnyPrompt(): Boolean = shouldShowSecondaryPrompt() || shouldShowPrimaryPrompt()

    fun getScreen(): ChannelRowManager = screenView

    /**
     * Builds a new key handler on every call, each bound to this view model.
     */
    override fun getKeyEventHandler(): KeyHandler = HomeKeyHandler(this)

    override fun isVideoLoading(): Boolean = videoLoading

    /**
     * Notifies only on a real change. While the id is null, getPageId answers with the home page
     * key.
     */
    override fun setPageId(currentPageId: String?) {
        if (this.currentPageId == currentPageId) {
            return
        }
        this.currentPageId = currentPageId
        notifyPropertyChanged(BR.currentPageId)
    }

    override fun getCarouselSpeed(): Int = carouselSpeed

    override fun isBannerVisible(): Boolean = bannerVisible

    /**
     * Setters of this shape skip notifyPropertyChanged when the value is unchanged, so bindings
     * refresh only on real changes; setters without the check, such as setHeadline, notify on
     * every call.
     */
    override fun setBadgeVisible(visible: Boolean) {
        if (badgeVisible == visible) {
            return
        }
        badgeVisible = visible
        notifyPropertyChanged(BR.badgeVisible)
    }

    fun getUvpProxy(): UvpPlayerController = uvpProxyStore

    override fun getScrollListener(): RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // State 0 is RecyclerView's idle state, so the hero counts as in view only once
            // scrolling has stopped. Posting defers the call until after the current scroll
            // callback.
            recyclerView.post { getBackgroundVideoController().setInView(newState == 0) }
        }
    }

    override fun getBadgeText(): String = badgeText

    override fun setLiveIndicatorVisible(liveIndicatorVisible: Boolean) {
        if (this.liveIndicatorVisible == liveIndicatorVisible) {
            return
        }
        this.liveIndicatorVisible = liveIndicatorVisible
        notifyPropertyChanged(BR.liveIndicatorVisible)
    }

    fun getVideoConfigurationProvider(): VideoResourceLoader = videoConfigProvider

    override fun getContentId(): String? = contentId

    override fun getDuration(): Long = duration

    override fun setPlaybackStarted(playbackStarted: Boolean) {
        if (this.playbackStarted == playbackStarted) {
            return
        }
        this.playbackStarted = playbackStarted
        notifyPropertyChanged(BR.playbackStarted)
    }

    override fun getSelectedCarouselIndex(): Int = selectedCarouselIndex

    override fun getCastSessionListener(): PlayerCommandListener = castSessionHandler

    private var videoLoading = false

    override fun setVideoLoading(loading: Boolean) {
        if (videoLoading == loading) {
            return
        }
        videoLoading = loading
        notifyPropertyChanged(BR.videoLoading)
    }

    override fun getFocusedRow(): Int = focusedRow

    override fun getVideoPlayer(): VideoPlayer2 = uvpProxyStore

    override fun setBannerVisible(visible: Boolean) {
        if (bannerVisible == visible) {
            return
        }
        bannerVisible = visible
        notifyPropertyChanged(BR.bannerVisible)
    }

    fun getVideoResolverProvider(): VideoResolverProvider = videoResolver

    override fun getFocusedColumn(): Int = focusedColumn

    override fun getProgress(): Long = progress

    override fun setDuration(duration: Long) {
        if (this.duration == duration) {
            return
        }
        this.duration = duration
        notifyPropertyChanged(BR.duration)
    }

    /**
     * Null when the active video manager holds no active video or its entry has no item.
     */
    override fun getCurrentVideoItem(): VideoItem? = viewingSessionStore.getActiveVideo()?.getVideoItem()

    override fun getHeadline(): CharSequence = headline

    override fun setHeadline(value: CharSequence) {
        headline = value
        notifyPropertyChanged(BR.headline)
    }

    fun getViewingSession(): ActiveVideoManager = viewingSessionStore

    override fun isMetadataEnabled(): Boolean = metadataEnabled

    fun getBelsarioAdapterRegistration(): BelsarioSessionManager = belsarioAdapter

    override fun isStartScreenActive(): Boolean = startScreenActive

    override fun isVideoInfoAvailable(): Boolean = videoInfoAvailable

    /**
     * The path is stored only in the app settings, as the breadcrumb trail.
     */
    override fun setStoragePath(path: String) {
        settings.setBreadcrumbTrail(path)
    }

    /**
     * Prefers the playlist's next video and falls back to its current item; null when neither
     * exists.
     */
    fun getActiveVideoItem(): VideoItem? = playlist.getNextVideo() ?: playlist.getCurrentItem()

    override fun getPageTitle(): String? = pageTitle

    override fun getFullscreenVideoActive(): MutableLiveData<Boolean> = fullscreenVideoActive

    /**
     * Does nothing without an active item. The force-pause flag makes the player pause again if
     * playback restarts, until onResume clears the flag.
     */
    override fun pauseAndOpenDetails() {
        val sessionItem = viewingSessionStore.getActiveVideo()
        if (sessionItem != null && sessionItem.getVideoItem() != null) {
            setForcePauseVideo(true)
            uvpProxyStore.pause()
            getOnActiveVideoChanged()?.invoke(viewingSessionStore)
        }
    }

    /**
     * Clears playback and prompt state for a newly chosen item. Duration is converted from seconds
     * to milliseconds: a 90-second VOD gives 90000, and a live item gives 0.
     */
    fun resetVideoInfo(videoItem: VideoItem) {
        setPlaybackStarted(false)
        setStatusText("")
        setPrimaryPromptAvailable(false)
        setSecondaryPromptAvailable(false)
        val durationMillis = when (videoItem) {
            is VodItem -> TimeUnit.SECONDS.toMillis(videoItem.durationAsSeconds.toLong())
            is DvrSegmentItem -> TimeUnit.SECONDS.toMillis(videoItem.durationAsSeconds.toLong())
            else -> 0L
        }
        setDuration(durationMillis)
        setProgress(0L)
        setVideoInfoAvailable(false)
    }

    override fun getPreviewReady(): MutableLiveData<Boolean> = previewReady

    override fun requestBrowseMode() {
        setRequestedMode(HomeView.Mode.BROWSE)
    }

    /**
     * In start mode, clicks do nothing until the preview is ready. In fullscreen they are ignored.
     * In browse and any other mode they play the playlist's current item and request fullscreen.
     */
    override fun getPlayerClickListener(): ClickListener = object : ClickListener {
        override fun onClick() {
            when (getMode()) {
                HomeView.Mode.START -> if (getPreviewReady().value != true) {
                    return
                }
                HomeView.Mode.FULLSCREEN_VIDEO -> return
                else -> {}
            }
            getPlaylistController().playCurrent()
            requestFullscreenVideoMode()
        }
    }

    override fun arePromptsSuppressed(): Boolean = promptsSuppressed

    override fun requestFullscreenVideoMode() {
        setRequestedMode(HomeView.Mode.FULLSCREEN_VIDEO)
    }

    override fun getRowsAvailable(): LiveData<Boolean> = rowsAvailable

    override fun rewind() {
        uvpProxyStore.rewind()
    }

    override fun getBackgroundVideoController(): HeroCarouselController = backgroundController

    override fun stopPlayback() {
        uvpProxyStore.stop()
    }

    override fun getPageItems(): List<ChannelKey> = pageItems

    override fun fastForward() {
        uvpProxyStore.fastForward()
    }

    override fun getMode(): HomeView.Mode = mode

    override fun skipToNext() {
        uvpProxyStore.skipToNext()
    }

    override fun getTagline(): String = tagline

    /**
     * A cast message is turned into a summary and then takes the same restore path as a saved
     * summary.
     */
    override fun restoreFromVideoInfo(videoInfo: tv.belsario.screen.api.messages.VideoInfo) {
        restoreFromVideoSummary(VideoSummary.fromVideoInfo(videoInfo))
    }

    override fun getSubheadline(): CharSequence = subheadline

    override fun selectVideo(
        pageId: String,
        videoItem: VideoItem,
        videoSelectionTrigger: VideoSelectionTrigger,
        videoSummary: VideoSummary?
    ) {
        videoSelectionHandler.playVideo(pageId, videoItem, videoSelectionTrigger, videoSummary)
    }

    override fun getModeListener(): HomeView.ModeTransitionListener = modeListener

    override fun getPromoText(): String? = promoText

    /**
     * Fullscreen and the loading flag are set before the lookup. If the lookup finds no item,
     * onCompleted only clears the loading flag and no video is selected.
     */
    override fun selectLiveItem(pageId: String, videoItemId: String, userSelected: VideoSelectionTrigger) {
        requestFullscreenVideoMode()
        setVideoLoading(true)
        // Looked up by item id and page id. The result is observed on the main thread because the
        // callbacks change bound state.
        val liveItemRequest = daoRegistryStore.getChannelItemDao()
            .findLiveItemById(videoItemId, pageId, null)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        disposables.add(
            liveItemRequest.subscribeWith(object : ManagedMaybeObserver<LiveItem>(disposables) {
                override fun onCompleted() {
                    setVideoLoading(false)
                }

                override fun onFailed(e: Throwable) {
                    setVideoLoading(false)
                    ErrorReporter.onSubscriptionError(e)
                }

                override fun onItem(liveItem: LiveItem) {
                    selectVideo(pageId, liveItem, VideoSelectionTrigger.USER_SELECTED, null)
                }
            }) as io.reactivex.rxjava3.disposables.Disposable
        )
    }

    /**
     * Also read as the search query by getSearchQuery and shown only under the conditions in
     * shouldShowStatusText.
     */
    fun setStatusText(value: String) {
        if (statusText == value) {
            return
        }
        statusText = value
        notifyPropertyChanged(BR.statusText)
    }

    /**
     * Restarts the prompt countdown; the playback dismiss listener calls this too.
     */
    override fun startPromptScheduler() {
        promptScheduler.restartCountdown()
    }

    override fun setVideoInfoAvailable(available: Boolean) {
        videoInfoAvailable = available
        notifyPropertyChanged(BR.videoInfoAvailable)
    }

    /**
     * Outside fullscreen, any saved summary is cleared. Without an active item, the previous
     * summary is left as it is. Otherwise, the summary records the type code, the position and,
     * for VOD and DVR, the duration in seconds.
     */
    override fun saveVideoToRestore() {
        if (HomeView.Mode.FULLSCREEN_VIDEO != getMode()) {
            setVideoSummaryToRestore(null)
            return
        }
        val videoItem = viewingSessionStore.getActiveVideo()?.getVideoItem() ?: return
        val videoSummary = VideoSummary(
            videoItemId = videoItem.name,
            headline = videoItem.title,
            url = videoItem.url
        )
        val currentItem = viewingSessionStore.getActiveVideo()?.getVideoItem()
        // Type codes read back by createVideoItem and loadVideoItem: 1 for live, 2 for DVR
        // segment, 0 for anything else.
        videoSummary.videoType = (
            when (currentItem) {
                is LiveItem -> 1
                is DvrSegmentItem -> 2
                else -> 0
            }
        )
        // Live playback stores position 0: for example, a live stream yields -1 and then 0, while
        // a VOD at 125000 ms stores 125000.
        val position = if (uvpProxyStore.isLive()) -1L else uvpProxyStore.getCurrentPosition()
        videoSummary.position = if (position == -1L) 0L else position
        if (videoItem is VodItem) {
            videoSummary.duration = videoItem.durationAsSeconds
        } else if (videoItem is DvrSegmentItem) {
            videoSummary.duration = videoItem.durationAsSeconds
        }
        timber.log.Timber.Forest.d("saveVideoToRestore: %s", videoItem)
        // Also stamps the current time, which onResume compares against the hibernation period.
        setVideoSummaryToRestore(videoSummary)
    }

    /**
     * The plain delay setters notify on every call, even for an unchanged value.
     */
    fun setAutoPlayDelay(delay: Int) {
        autoPlayDelay = delay
        notifyPropertyChanged(BR.autoPlayDelay)
    }

    override fun setPlayerActive(active: Boolean) {
        playerActive = active
        notifyPropertyChanged(BR.playerActive)
    }

    /**
     * The flag itself lives in the app settings; this only writes it and notifies the binding.
     */
    fun setBackgroundVideoEnabled(enabled: Boolean) {
        settings.setBackgroundVideoEnabled(enabled)
        notifyPropertyChanged(BR.backgroundVideoEnabled)
    }

    override fun addModeListener(listener: HomeView.ModeTransitionListener) {
        modeListeners.add(listener)
    }

    override fun setContentId(contentId: String?) {
        if (this.contentId == contentId) {
            return
        }
        this.contentId = contentId
        notifyPropertyChanged(BR.contentId)
    }

    fun setPreviewDelay(delay: Int) {
        previewDelay = delay
        notifyPropertyChanged(BR.previewDelay)
    }

    override fun setFocusedRow(row: Int) {
        if (focusedRow == row) {
            return
        }
        focusedRow = row
        notifyPropertyChanged(BR.focusedRow)
    }

    fun setCarouselSpeed(speed: Int) {
        carouselSpeed = speed
        notifyPropertyChanged(BR.carouselSpeed)
    }

    override fun isFullscreenVideoMode(): Boolean = HomeView.Mode.FULLSCREEN_VIDEO == getMode()

    override fun setFocusedColumn(focusedColumn: Int) {
        if (this.focusedColumn == focusedColumn) {
            return
        }
        this.focusedColumn = focusedColumn
        notifyPropertyChanged(BR.focusedColumn)
    }

    /**
     * Not bound: no property change is sent, and only getters read it.
     */
    fun setSelectedCarouselIndex(selectedCarouselIndex: Int) {
        this.selectedCarouselIndex = selectedCarouselIndex
    }

    override fun requestStartMode() {
        setRequestedMode(HomeView.Mode.START)
    }

    override fun setPlayerStatePinned(pinned: Boolean) {
        playerStatePinned = pinned
        notifyPropertyChanged(BR.playerStatePinned)
    }

    /**
     * The field is typed as the listener interface, so the cast reaches setForcePause on the
     * concrete listener.
     */
    fun setForcePauseVideo(forcePause: Boolean) {
        (forcePauseVideoListener as ForcePauseVideoListener).setForcePause(forcePause)
    }

    override fun removeModeListener(listener: HomeView.ModeTransitionListener) {
        modeListeners.remove(listener)
    }

    override fun setMetadataEnabled(enabled: Boolean) {
        if (metadataEnabled == enabled) {
            return
        }
        metadataEnabled = enabled
        notifyPropertyChanged(BR.metadataEnabled)
    }

    /**
     * Interaction maps directly onto the hero controller's autoplay flag: true turns autoplay on
     * and false turns it off.
     */
    fun setUserInteracted(interacted: Boolean) {
        getBackgroundVideoController().setAutoplayEnabled(interacted)
        notifyPropertyChanged(BR.userInteracted)
    }

    override fun setStartScreenActive(active: Boolean) {
        startScreenActive = active
        notifyPropertyChanged(BR.startScreenActive)
    }

    /**
     * Replaced wholesale by each emission of the row manager's item stream.
     */
    fun setPageItems(value: List<ChannelKey>) {
        pageItems = value
        notifyPropertyChanged(BR.pageItems)
    }

    override fun setPageTitle(pageTitle: String?) {
        if (this.pageTitle == pageTitle) {
            return
        }
        this.pageTitle = pageTitle
        notifyPropertyChanged(BR.pageTitle)
    }

    /**
     * Runs the onStartClick callback if one is set; otherwise nothing happens.
     */
    fun close() {
        getOnStartClick()?.invoke()
    }

    /**
     * Resuming attaches both presenters, lifts any forced pause, restarts the prompt countdown and
     * activates the hero controller before deciding how to resume playback.
     */
    override fun onResume(owner: LifecycleOwner) {
        val logger = timber.log.Timber.Forest
        logger.tag("VBFLOW-HVM")
        logger.d("onResume")
        isResumed = true
        playbackAnalyticsTracker.setAttached(true)
        resumePointTracker.setAttached(true)
        setForcePauseVideo(false)
        promptScheduler.restartCountdown()
        hibernationTimer.startTime = getHibernationStartTimestamp()
        logger.d("onResume: hibernation time - %s  hasExpired: %s", hibernationTimer.startTime, hibernationTimer.hasElapsed)
        getBackgroundVideoController().setActive(true)
        // The start screen is marked active again only when resuming into start mode.
        if (HomeView.Mode.START == getMode()) {
            setStartScreenActive(true)
        }
        // A fresh start happens only when a timestamp exists and the timer has elapsed. A zero
        // timestamp leads into startVideoPlaybackSession, which then restores nothing.
        if (!(hibernationTimer.startTime > 0L && hibernationTimer.hasElapsed)) {
            startVideoPlaybackSession()
        } else {
            logger.d("Forcing fresh start")
            // The fresh start drops the saved summary, the player configuration and the active
            // video, and zeroes the timer before resetting the UI.
            setVideoSummaryToRestore(null)
            uvpProxyStore.videoConfig = null
            viewingSessionStore.setActiveVideo(null)
            hibernationTimer.startTime = 0L
            resetUi()
        }
        // Leaves the player state alone while it is pinned.
        if (!isPlayerStatePinned()) {
            setPlayerActive(true)
        }
    }

    /**
     * The cast adapter receives the player, the session listener and this model before it is added
     * as a lifecycle observer. The player state observer is registered both on the lifecycle and
     * on the player.
     */
    override fun onCreate(owner: LifecycleOwner) {
        val logger = timber.log.Timber.Forest
        logger.tag("VBFLOW-HVM")
        logger.d("onCreate")
        val belsarioRegistration = belsarioAdapter
        belsarioRegistration.setPlayer(uvpProxyStore)
        belsarioAdapter.setSessionListener(getCastSessionListener())
        belsarioAdapter.setHomeModel(this)
        owner.lifecycle.addObserver(belsarioRegistration)
        owner.lifecycle.addObserver(playerStateObserver)
        uvpProxyStore.addListener(playerStateObserver)
        uvpProxyStore.addListener(forcePauseVideoListener)
    }

    override fun setSummary(value: CharSequence) {
        if (summary == value) {
            return
        }
        summary = value
        notifyPropertyChanged(BR.summary)
    }

    fun setRequestedMode(requestedMode: HomeView.Mode?) {
        this.requestedMode = requestedMode
        notifyPropertyChanged(BR.requestedMode)
    }

    override fun setPromptsSuppressed(promptsSuppressed: Boolean) {
        this.promptsSuppressed = promptsSuppressed
        notifyPropertyChanged(BR.promptsSuppressed)
    }

    fun getAccessSettings(): AuthTokenStore = accessSettingsStore

    fun setStartOverlayVisible(visible: Boolean) {
        startOverlayVisible = visible
        if (visible) {
            setUserInteracted(false)
        }
        notifyPropertyChanged(BR.startOverlayVisible)
    }

    override fun getRequestedMode(): HomeView.Mode? = requestedMode

    override fun setRatingText(value: String) {
        if (ratingText == value) {
            return
        }
        ratingText = value
        notifyPropertyChanged(BR.ratingText)
    }

    fun getAnalyticsTracker(): AnalyticsTracker = analyticsTrackerStore

    fun setPendingSelection(selection: PageVideoSelection?) {
        pendingSelection = selection
    }

    override fun isStartOverlayVisible(): Boolean = startOverlayVisible

    override fun setMetadataText(value: String) {
        if (metadataText == value) {
            return
        }
        metadataText = value
        notifyPropertyChanged(BR.metadataText)
    }

    fun getAppSettings(): AppSettings = settings

    fun setRows(value: List<ListRow>) {
        if (rows == value) {
            return
        }
        rows = value
        rowsAvailable.setValue(value.any())
        notifyPropertyChanged(BR.rows)
    }

    /**
     * Only the belsario adapter is unregistered here; the player is released in onDestroy.
     */
    override fun onCleared() {
        // Disposing rather than clearing is final: anything added to this container afterwards is
        // disposed at once.
        disposables.dispose()
        belsarioAdapter.unregister()
        super.onCleared()
    }

    override fun isErrorVisible(): Boolean = errorVisible

    override fun setTagline(value: String) {
        if (tagline == value) {
            return
        }
        tagline = value
        notifyPropertyChanged(BR.tagline)
    }

    fun setPrimaryPromptAvailable(available: Boolean) {
        if (primaryPromptAvailable == available) {
            return
        }
        primaryPromptAvailable = available
        notifyPropertyChanged(BR.primaryPromptAvailable)
    }

    /**
     * Mirrors onResume: detaches the presenters, deactivates the player unless it is pinned,
     * leaves the start screen and stops the prompt countdown.
     */
    override fun onPause(owner: LifecycleOwner) {
        val logger = timber.log.Timber.Forest
        logger.tag("VBFLOW-HVM")
        logger.d("onPause")
        playbackAnalyticsTracker.setAttached(false)
        resumePointTracker.setAttached(false)
        isResumed = false
        if (!isPlayerStatePinned()) {
            setPlayerActive(false)
        }
        setStartScreenActive(false)
        promptScheduler.stopCountdown()
    }

    override fun getItemClickListener(): OnItemViewClickedListener = itemClickListener

    override fun setSubheadline(value: CharSequence) {
        if (subheadline == value) {
            return
        }
        subheadline = value
        notifyPropertyChanged(BR.subheadline)
    }

    fun setSecondaryPromptAvailable(available: Boolean) {
        if (secondaryPromptAvailable == available) {
            return
        }
        secondaryPromptAvailable = available
        notifyPropertyChanged(BR.secondaryPromptAvailable)
    }

    /**
     * Removes this observer, then releases the player before handleDestroy. Mode listeners are
     * dropped, and prompts stay disabled until enablePrompts is called.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        val logger = timber.log.Timber.Forest
        logger.tag("VBFLOW-HVM")
        logger.d("onDestroy")
        owner.lifecycle.removeObserver(this)
        uvpProxyStore.release()
        uvpProxyStore.handleDestroy()
        modeListeners.clear()
        promptSettingsStore.setPromptDisabled(true)
    }

    /**
     * Starts the row manager and page polling, registers the three active video listeners, and
     * subscribes to page items, settings and carousel changes; onStop undoes each step.
     */
    override fun onStart(owner: LifecycleOwner) {
        val logger = timber.log.Timber.Forest
        logger.tag("VBFLOW-HVM")
        logger.d("onStart")
        screenView.start()
        isResumed = false
        pageUpdatePoller.setVisible(true)
        pageUpdatePoller.onStartPolling()
        viewingSessionStore.addListener(playbackAnalyticsTracker)
        viewingSessionStore.addListener(resumePointTracker)
        viewingSessionStore.addListener(promptSessionTracker)
        subscribeToPageItems()
        settings.addListener(settingsListener)
        subscribeToCarouselChanges()
    }

    /**
     * Undoes onStart, and also deactivates the hero controller and cancels the coordinator.
     * Clearing disposables ends page item, restore and live lookup subscriptions.
     */
    override fun onStop(owner: LifecycleOwner) {
        val logger = timber.log.Timber.Forest
        logger.tag("VBFLOW-HVM")
        logger.d("onStop")
        screenView.stop()
        isResumed = false
        pageUpdatePoller.setVisible(false)
        pageUpdatePoller.stopPolling()
        viewingSessionStore.removeListener(playbackAnalyticsTracker)
        viewingSessionStore.removeListener(resumePointTracker)
        viewingSessionStore.removeListener(promptSessionTracker)
        getBackgroundVideoController().setActive(false)
        getPlaybackCoordinator().cancel()
        disposables.clear()
        carouselDisposables.clear()
        settings.removeListener(settingsListener)
    }

    override fun getRows(): List<ListRow> = rows

    override fun setPromoText(promoText: String?) {
        if (this.promoText == promoText) {
            return
        }
        this.promoText = promoText
        notifyPropertyChanged(BR.promoText)
    }

    fun getDaoRegistry(): RepositoryRegistry = daoRegistryStore

    fun setContentLoading(loading: Boolean) {
        if (contentLoading == loading) {
            return
        }
        contentLoading = loading
        notifyPropertyChanged(BR.contentLoading)
    }

    override fun getFocusPosition(): Pair<Int, Int>? = focusPosition

    fun isPlayerStatePinned(): Boolean = playerStatePinned

    override fun setBadgeText(value: String) {
        if (badgeText == value) {
            return
        }
        badgeText = value
        notifyPropertyChanged(BR.badgeText)
    }

    override fun isPrimaryPromptAvailable(): Boolean = primaryPromptAvailable

    /**
     * Start immediately means that hero autoplay is currently enabled on the carousel controller.
     */
    fun shouldStartImmediately(): Boolean = getBackgroundVideoController().isAutoplayEnabled()

    fun setProgress(progress: Long) {
        if (this.progress == progress) {
            return
        }
        this.progress = progress
        notifyPropertyChanged(BR.progress)
    }

    /**
     * A selection rejected by the filter stays pending for a later call, and a null selection does
     * nothing.
     */
    override fun playPendingSelection() {
        val selection = pendingSelection
        if (selection != null && restriction.accepts(selection.getVideoItem())) {
            requestFullscreenVideoMode()
            selectVideo(selection.getPageId(), selection.getVideoItem(), selection.getVideoSelectionTrigger(), null)
            pendingSelection = null
        }
    }

    override fun isSecondaryPromptAvailable(): Boolean = secondaryPromptAvailable

    /**
     * The summary and its timestamp are written as a pair. Null stores timestamp 0, which onResume
     * and startVideoPlaybackSession both treat as nothing saved.
     */
    fun setVideoSummaryToRestore(videoSummary: VideoSummary?) {
        savedState.set(VIDEO_SUMMARY_KEY, videoSummary)
        setHibernationStartTimestamp(if (videoSummary != null) System.currentTimeMillis() else 0L)
    }

    override fun enablePrompts() {
        promptSettingsStore.setPromptDisabled(false)
    }

    /**
     * Status text needs video info, non-empty text, fullscreen mode and metadata enabled, all at
     * once.
     */
    override fun shouldShowStatusText(): Boolean =
        isVideoInfoAvailable() && getStatusText().length > 0 && getMode() == HomeView.Mode.FULLSCREEN_VIDEO && isMetadataEnabled()

    fun handleVideoItem(videoItem: VideoItem) {
        getVideoItemHandler()?.invoke(videoItem)
    }

    override fun exit(activity: FragmentActivity) {
        activity.finish()
    }

    override fun isContentLoading(): Boolean = contentLoading

    fun getVideoItemHandler(): ((VideoItem) -> Unit)? = videoItemHandler

    /**
     * Forwards the message through the onPermissionResult callback if one is set; otherwise the
     * message is dropped.
     */
    fun showMessage(messageId: Int, formatArgs: Array<String>? = null, tag: String? = null) {
        getOnPermissionResult()?.invoke(messageId, formatArgs, tag)
    }

    override fun getStatusText(): String = statusText

    override fun isBadgeVisible(): Boolean = badgeVisible

    override fun setOnHomeItemClick(handler: ((VideoItem) -> Unit)?) {
        videoItemHandler = handler
    }

    fun getPageUpdatePollingSessionFactory(): PageUpdatePollingSessionFactory = pollingSessionFactory

    override fun isPlayerActive(): Boolean = playerActive

    /**
     * Loading covers both the content load and the video load.
     */
    override fun isLoading(): Boolean = isContentLoading() || isVideoLoading()

    fun getPassSettings(): MvpdAuthStore = passSettingsStore

    fun playNextInPlaylist() {
        getPlaylistController().playNextVideo(VideoSelectionTrigger.NEXT_IN_PLAYLIST)
    }

    override fun getAutoPlayDelay(): Int = autoPlayDelay

    /**
     * A promo shows only for non-blank text while browse is enabled.
     */
    override fun shouldShowPromo(): Boolean {
        val text = getPromoText()
        return text != null && !text.isBlank() && isBrowseEnabled()
    }

    fun getPlaybackCoordinator(): PlaybackController = coordinator

    override fun getControlsVisibilityListener(): HomeView.CaptionsStateListener = controlsVisibilityListener

    /**
     * Same conditions as the secondary prompt, but based on primary availability.
     */
    override fun shouldShowPrimaryPrompt(): Boolean =
        isPrimaryPromptAvailable() && getMode() == HomeView.Mode.FULLSCREEN_VIDEO && !arePromptsSuppressed()

    fun getPlaylistController(): AutoPlayController = playlist

    override fun isBackgroundVideoEnabled(): Boolean = settings.isBackgroundVideoEnabled()

    override fun isPlaybackStarted(): Boolean = playbackStarted

    // HomeViewModel's members, answered from the state kept above.
    private val statusListeners = androidx.collection.ArraySet<app.refresh2.StatusListener>()
    private val loadingLiveData = MutableLiveData<Boolean>(false)
    private val liveVideo = MutableLiveData<Boolean>(false)
    /**
     * These flags change only through their setters below and send no property notifications.
     */
    private var playbackPaused = false
    private var videoPlayable = false
    private var castConnected = false
    private var fullscreenLocked = false
    private var searchActive = false
    private var videoFilePath: String? = null
    private var countdownVisible = false
    private var retryVisible = false
    private var countdownText: String = ""

    // The pre-event countdown: its text, and a retry offer when the pre-event video has not
    // started after a few ticks.
    override fun setCountdownVisible(visible: Boolean) {
        countdownVisible = visible
    }
    fun isCountdownVisible(): Boolean = countdownVisible
    override fun setRetryVisible(visible: Boolean) {
        retryVisible = visible
    }
    fun isRetryVisible(): Boolean = retryVisible
    /**
     * The countdown counts as active exactly while playback is marked as started.
     */
    override fun isCountdownActive(): Boolean = isPlaybackStarted()
    override fun setCountdownText(text: String) {
        countdownText = text
    }
    fun getCountdownText(): String = countdownText

    override fun addListener(listener: app.refresh2.StatusListener) {
        statusListeners.add(listener)
    }

    override fun removeListener(listener: app.refresh2.StatusListener) {
        statusListeners.remove(listener)
    }

    /**
     * BR._all asks the bindings to re-read every property at once.
     */
    override fun refreshHome() = notifyPropertyChanged(BR._all)
    /**
     * The preview is blocked whenever background video is disabled in the app settings.
     */
    override fun isPreviewBlocked(): Boolean = !isBackgroundVideoEnabled()
    fun invokeOnPlayAction() {
        getOnPlaybackStarted()?.invoke()
    }

    override fun getIsLoadingLiveData(): MutableLiveData<Boolean> = loadingLiveData
    override fun isSwimlaneVisibleValue(): Boolean = getRowsAvailable().value == true
    override fun isSwimlaneLoading(): Boolean = isContentLoading()
    override fun setSwimlaneLoading(value: Boolean) = setContentLoading(value)
    /**
     * Falls back to the home page key while no page id has been set.
     */
    override fun getPageId(): String = currentPageId ?: getHomePageKey()
    override fun isVideoVisible(): Boolean = isPlayerActive()
    override fun isPlaybackVisible(): Boolean = isPlaybackStarted()
    override fun isFullscreenRequestedValue(): Boolean = getRequestedMode() == HomeView.Mode.FULLSCREEN_VIDEO
    override fun isVideoPlayable(): Boolean = videoPlayable
    /**
     * Playable now also requires that no video is loading.
     */
    override fun isVideoPlayableNow(): Boolean = videoPlayable && !isVideoLoading()
    override fun setVideoPlayable(value: Boolean) {
        videoPlayable = value
    }
    override fun isFullscreenAllowed(): Boolean = !fullscreenLocked
    override fun setFullscreenLocked(value: Boolean) {
        fullscreenLocked = value
    }
    override fun isAdEnabled(): Boolean = isBackgroundVideoEnabled()
    override fun isAutoplayEnabled(): Boolean = getBackgroundVideoController().isAutoAdvanceEnabled()
    override fun setAutoplayEnabled(value: Boolean) = getBackgroundVideoController().setAutoAdvanceEnabled(value)
    override fun isPlaybackEnabled(): Boolean = isPlayerActive()
    override fun isCastConnected(): Boolean = castConnected
    override fun setCastConnected(value: Boolean) {
        castConnected = value
    }
    /**
     * Navigating back means a start mode request is pending, that is, not yet applied by setMode.
     */
    override fun isNavigatingBack(): Boolean = getRequestedMode() == HomeView.Mode.START
    override fun setVideoIndex(value: Int) = setSelectedCarouselIndex(value)
    override fun getVideoIndex(): Int = getSelectedCarouselIndex()
    /**
     * The video page index is stored as the focused row.
     */
    override fun setVideoPageIndex(value: Int) = setFocusedRow(value)
    override fun getSelectedIndex(): Int = getSelectedCarouselIndex()
    override fun setVideoPageId(value: String?) = setPageId(value)
    override fun getVideoPageName(): String? = getPageTitle()
    override fun setVideoFilePathInternal(value: String?) {
        videoFilePath = value
    }
    override fun getVideoFilePath(): String? = videoFilePath
    /**
     * Stores the path and also writes it to the breadcrumb trail, with null written as an empty
     * string.
     */
    override fun setVideoFilePath(value: String?) {
        setVideoFilePathInternal(value)
        setStoragePath(value ?: "")
    }
    override fun setVideoItemSubtitle(value: String?) = setSubheadline(value ?: "")
    override fun setVideoPageSubtitle(value: String?) = setTagline(value ?: "")
    override fun setVideoItemId(value: String?) = setContentId(value)
    override fun getVideoItemId(): String? = getContentId()
    override fun setVideoSubtitle(value: String?) = setSubheadline(value ?: "")
    override fun getVideoSubtitle(): String = getSubheadline().toString()
    override fun setVideoTitle(value: CharSequence?) = setHeadline(value ?: "")
    override fun setVideoItemTitle(value: CharSequence?) = setHeadline(value ?: "")
    override fun getVideoTitle(): CharSequence = getHeadline()
    override fun setPlaybackRequested(value: Boolean) = setPlaybackStarted(value)
    /**
     * Completion is the inverse of started: completing true sets playbackStarted to false.
     */
    override fun setPlaybackComplete(value: Boolean) = setPlaybackStarted(!value)
    override fun isPlaybackPaused(): Boolean = playbackPaused
    fun setPlaybackPaused(paused: Boolean) {
        playbackPaused = paused
    }
    /**
     * The playback auth error resource is shown through showMessage without format arguments or a
     * tag.
     */
    override fun onLoginRequired() = showMessage(app.resources2.ResourceIds.playbackAuthError)
    override fun onVideoStop() = stopPlayback()
    override fun onVideoPause() = uvpProxyStore.pause()
    /**
     * Finished playback advances the playlist with the next-in-playlist trigger.
     */
    override fun onPlaybackFinished() = playNextInPlaylist()
    override fun onVideoResume() = uvpProxyStore.play()
    override fun onVideoRelease() = uvpProxyStore.release()
    // The home screen's start and stop are its inline player's: started, it loads its configuration and plays.
    override fun onViewStarted() {
        setStartScreenActive(true)
        uvpProxyStore.handleStart()
    }
    /**
     * Mirrors onViewStarted: leaves the start screen and tells the inline player to stop.
     */
    override fun onViewStopped() {
        setStartScreenActive(false)
        uvpProxyStore.handleStop()
    }
    override fun onFinishActivity(activity: FragmentActivity) = exit(activity)
    override fun getIsLiveVideo(): MutableLiveData<Boolean> = liveVideo
    override fun isBackgroundPlayingValue(): Boolean = isBackgroundVideoEnabled()
    override fun setBackgroundPlaying(value: Boolean) = setBackgroundVideoEnabled(value)
    override fun isBackgroundPlaying(): Boolean = isBackgroundVideoEnabled()
    override fun onPlayRequested() = playPendingSelection()
    override fun getCarouselPageRange(): Pair<Int, Int>? = getFocusPosition()
    /**
     * True requests fullscreen; false requests browse mode, not start mode.
     */
    override fun setVideoFullscreen(fullscreen: Boolean) = if (fullscreen) requestFullscreenVideoMode() else requestBrowseMode()
    override fun getSearchQuery(): String = getStatusText()
    override fun isCarouselVisible(): Boolean = getMode() == HomeView.Mode.START
    override fun getCarouselSize(): Int = getPageItems().size
    override fun getCarouselPosition(): Int = getSelectedCarouselIndex()
    /**
     * The spacing dimension is truncated to Int, and the same value serves as the end padding.
     */
    override fun getCarouselSpacing(): Int = getResourceRepository().getDimen(app.resources2.DimenIds.grid_item_spacing).toInt()
    override fun getCarouselPaddingEnd(): Int = getResourceRepository().getDimen(app.resources2.DimenIds.grid_item_spacing).toInt()
    /**
     * True when not loading and no rows are held, including the initial state before the first row
     * update.
     */
    override fun isNoMatchText(): Boolean = !isContentLoading() && getRows().isEmpty()
    /**
     * Built on first request from the shared resources and the hero carousel controller.
     */
    private val heroItemPresenter by lazy { app.carousel.HeroItemPresenter(resources, backgroundController) }
    override fun getCarouselAdapter(): calrevan.ViewHolderBase = heroItemPresenter
    override fun setSearchActive(active: Boolean) {
        searchActive = active
    }
    override fun getHomeViewStateLiveValue(): HomeView.Mode = getMode()
    override fun getPlaybackListener(): app.refresh2.DismissListener = object : app.refresh2.DismissListener {
        override fun onDismiss() = startPromptScheduler()
    }

    // Pauses the player again whenever playback (re)starts while a forced pause is requested.
    private inner class ForcePauseVideoListener : VideoPlayer2.PlayerListenerAdapter() {
        private var forcePause = false

        private fun pauseIfForced() {
            if (forcePause) {
                this@DefaultHomeViewModel.getUvpProxy().pause()
            }
        }

        /**
         * Only sets the flag; a pause follows on the next playback start or resume, which is why
         * pauseAndOpenDetails also pauses directly.
         */
        fun setForcePause(forcePause: Boolean) {
            this.forcePause = forcePause
        }

        override fun onPlaybackStarted() {
            pauseIfForced()
        }

        override fun onResume() {
            pauseIfForced()
        }
    }

    /**
     * Disables prompts in the prompt session; enablePrompts is the way back.
     */
    override fun onDontAskAgain() {
        promptSettingsStore.setPromptDisabled(true)
    }

    /**
     * A playing event resumes the player, and any other event pauses it.
     */
    override fun handlePlaybackEvent(event: events.PlaybackEvent) {
        if (event.isPlaying) onVideoResume() else onVideoPause()
    }

    /** 1 once the view has applied a mode (setMode clears requestedMode), 0 while the first request is pending. */
    override fun getHistorySize(): Int = if (requestedMode == null) 1 else 0

    /** Asks the view again for the mode it last applied. */
    override fun showPreviousMode() {
        setRequestedMode(mode)
    }

    /** Start mode. Home's view starts in it and ignores a request for the mode that it shows, so start mode is finished here. */
    override fun showDefault() {
        // With start both shown and requested, the finish callback runs directly: it resets the
        // player, re-enables auto-advance, shows the overlay and notifies listeners. Otherwise
        // start is only requested.
        if (mode == HomeView.Mode.START && requestedMode == HomeView.Mode.START) modeListener.onStartModeFinished()
        else setRequestedMode(HomeView.Mode.START)
    }

    // What the home binding reads, from the state kept above. Nothing here sets an MVPD logo,
    // an ad countdown or captions yet: they stay empty/off until a caller sets them.
    private var mvpdLogoUrl: String? = null
    /**
     * The MVPD logo url, ad time and captions flag have no setter in this class, so their getters
     * return these initial values.
     */
    private var adTimeRemaining: String? = null
    private var captionsEnabled = false

    override fun getEventCountdownValue(): String = countdownText
    override fun isEventCountdownEnabled(): Boolean = countdownVisible
    override fun getEventCountdownTitle(): String = getVideoTitle().toString()
    /**
     * The logo is visible only for a non-null, non-empty url.
     */
    override fun isMvpdLogoVisible(): Boolean = !mvpdLogoUrl.isNullOrEmpty()
    override fun getMvpdLogoUrl(): String? = mvpdLogoUrl
    override fun getHeroCarouselState(): Int = getCarouselPosition()
    override fun getRowTitleOnVideoPlayer(): CharSequence = getHeadline()
    override fun getVideoPlayerState(): Boolean = isPlaybackStarted()
    override fun getAdTimeRemaining(): String? = adTimeRemaining
    override fun isHeroCarouselFocused(): Boolean = isStartScreenActive()
    /** The view's idle timer ran out: the home video goes fullscreen. */
    override fun getFullscreenTimerExpiredCallback(): app.refresh2.DismissListener = app.refresh2.DismissListener { requestFullscreenVideoMode() }
    override fun getVideoPlayerProgress(): Long = getProgress()
    override fun isCaptionsEnabled(): Boolean = captionsEnabled
    override fun getVideoPlayerRating(): String = getBadgeText()
    override fun getBrowseModeTimeout(): Int = getAutoPlayDelay()
    override fun isVideoPlayerControlsVisible(): Boolean = getUvpProxy().getUiState().areControlsVisible()
    override fun isVideoPlayerNowPlayingEnabled(): Boolean = isVideoInfoAvailable()
    /**
     * Uses the home items listener, which may be null.
     */
    override fun getOnExitRequestListener(): ClickListener? = getHomeItemsListener()
    override fun isIdleToFullscreenEnabled(): Boolean = isBackgroundVideoEnabled()
    override fun isVideoPlayerLiveIndicatorEnabled(): Boolean = liveIndicatorVisible
    /**
     * The up-next title and flag both come from the playlist's next video and are null or false
     * when there is none.
     */
    override fun getVideoPlayerUpNextTitle(): String? = playlist.getNextVideo()?.headline
    override fun isVideoPlayerUpNextEnabled(): Boolean = playlist.getNextVideo() != null
    override fun getFocusState(): Pair<Int, Int>? = getFocusPosition()
    override fun getVideoPlayerNowPlayingTitle(): String = getVideoTitle().toString()
    override fun isAdTimerEnabled(): Boolean = isAdEnabled()
    override fun getCarouselInactivityTimeout(): Int = getPreviewDelay()
    /**
     * Returns the content id, as last set through setContentId or setVideoItemId.
     */
    override fun getVideoPlayerThumbnail(): String? = getContentId()
    /**
     * Null until the rows LiveData holds a value; it is false from construction.
     */
    override fun getRowsState(): Boolean? = getRowsAvailable().value
    override fun isAutoRotateHeroCarouselEnabled(): Boolean = isAutoplayEnabled()
}
