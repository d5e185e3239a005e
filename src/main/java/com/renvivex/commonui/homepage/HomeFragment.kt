/*
 * Hosts the TV home screen: it ties a fragment-scoped HomeViewModel and an activity-scoped
 * MainViewModel to navigation, the media session, audio focus and key handling. onCreateView
 * builds both view models. It installs click callbacks on the home view model, most of which block
 * input, hide Home and navigate. It also registers fragment-result listeners that set input and
 * visibility back when those screens report results. MainViewModel's startMode flag is shared
 * state: back presses, DPAD left and right, and the upcomingEnabled observer all change it, and
 * the key timer is re-armed only while it is true. onResume and onPause pair audio focus,
 * keep-screen-on, the playback observers and tracking, and onResume also starts a cast hand-off
 * that polls until Home can show full-screen video.
 */
package com.renvivex.commonui.homepage

import analytics.tracking.AnalyticsTracker
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import app.dialog.MessageDialogArgs
import app.home.HomeViewModel
import app.home.binding.HomeBindingBase
import app.livestream.PlaybackState
import app.livestream.VideoIdentifiers
import app.refresh2.ClickListener
import app.refresh2.RefreshTimer
import homeui.MainViewModel
import app.resources2.ViewIds
import app.time.KeyHandler
import app.timeout.GameInfo
import app.timeout.ViewingState
import app.tv.rows.RowBuilder
import app.viewmodel.ViewModelFactory
import audio.AudioFocusChangeListener
import tv.belsario.screen.api.Belsario
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.VodItem
import com.renvivex.commonui.widgets.home.HomeView
import events.PlaybackEvent
import com.renvivex.commonui.dialog.exit.ExitDialogResult
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import timber.log.Timber
import app.media.MediaRequestBuilder
import authlogin.AuthLoginResult
import mediasession.MediaControls
import playback.filter.VideoPlayer2
import playback.filter.VideoSelectionTrigger
import playback.session.MediaSessionController
import promo.PromoLinkRequestBuilder

class HomeFragment : Fragment(), KeyHandler {
    /**
     * Injected in onAttach before super.onAttach, so it is set by the time onCreateView asks it
     * for the saved-state factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Front-door and lifecycle tracking run only behind the stored privacy-string check; row-item
     * clicks are tracked without it.
     */
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Null until onCreateView; every access goes through ?., so callbacks or lifecycle calls made
     * before then do nothing.
     */
    private var homeViewModel: app.home.HomeViewModel? = null
    private var binding: HomeBindingBase? = null
    /**
     * Recreated on every onCreateView; reading it before the first onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaSessionController: MediaSessionController
    /**
     * Obtained through activityViewModels, so startMode, videoInfo and the playback LiveData live
     * at activity scope rather than with this fragment.
     */
    private var pageViewModel: MainViewModel? = null
    private var castContext: Belsario? = null

    /**
     * Looked up on each access through requireActivity, which throws when the fragment is not
     * attached; onResume and onPause only read it while attached.
     */
    private val audioManager: AudioManager
        get() = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Built once and reused, so the abandon call in onPause releases the same request object that
     * onResume used to gain focus for media playback.
     */
    private val audioFocusRequest: AudioFocusRequestCompat by lazy {
        AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN).run {
            setAudioAttributes(AudioAttributesCompat.Builder().run {
                setUsage(AudioAttributesCompat.USAGE_MEDIA)
                setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE)
                build()
            })
            setOnAudioFocusChangeListener(AudioFocusChangeListener())
            build()
        }
    }

    /**
     * Enabled from construction and added in onCreateView, so it consumes every back press while
     * the view exists; outside start mode, with Home neither in nor heading to START, a press does
     * nothing.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // In start mode, back opens the homeItemsListener destination and leaves start mode;
            // otherwise, if Home is in START or has requested it, back enters start mode.
            if (pageViewModel?.startMode?.value == true) {
                homeViewModel?.homeItemsListener?.onClick()
                pageViewModel?.startMode?.value = false
            } else if (homeViewModel?.mode == HomeView.Mode.START ||
                homeViewModel?.requestedMode == HomeView.Mode.START) {
                pageViewModel?.startMode?.value = true
            }
        }
    }

    /**
     * Kept as fields so onPause can remove the exact instances onResume added; removeObserver only
     * matches the same object.
     */
    private val onFullscreenChanged = Observer<Boolean> { onFullscreenToggled(it) }
    private val onUpcomingChanged = Observer<Boolean> { onUpcomingToggled(it) }
    private val onSportsLoaded = Observer<Boolean> { onSportsChanged(it) }
    private val onPlaybackEvent = Observer<PlaybackEvent?> { onPlaybackEventChanged(it) }
    private val onPlayingChanged = Observer<Boolean> { onPlayingToggled(it) }

    /**
     * Disabled and cleared on every key down, re-armed on key up only in start mode, and cleared
     * again in onPause; its callback is the view model's playbackListener.
     */
    private val keyEventHelper = RefreshTimer()

    /**
     * Must run after homeViewModel is assigned, or every setter is skipped by ?.; only the login
     * result listener below sets rowsSelectable back to true.
     */
    private fun registerHomeCallbacks() {
        homeViewModel?.setOnHomeItemClick { params ->
            homeViewModel?.inputBlocked = true
            homeViewModel?.homeVisible = false
            // The item's network, tags and tracking id travel as the navigation bundle; rows stay
            // unselectable until the login result arrives.
            val request = MediaRequestBuilder().apply {
                network = params.network
                providers = params.tags.toTypedArray()
                trackingId = params.trackingId
            }
            homeViewModel?.rowsSelectable = false
            findNavController()
                .navigate(ViewIds.viewIdLowerL0, request.toBundle())
        }

        // Both sign-in handlers choose viewIdLowerM0 when isMvpd is true and viewIdLowerL0
        // otherwise, passing one fixed provider tag.
        homeViewModel?.aaSignInHandler = { isMvpd ->
            homeViewModel?.inputBlocked = true
            homeViewModel?.homeVisible = false
            findNavController()
                .navigate(
                    if (isMvpd) ViewIds.viewIdLowerM0 else ViewIds.viewIdLowerL0,
                    MediaRequestBuilder().apply {
                        providers = arrayOf("adobe")
                    }.toBundle()
                )
        }

        homeViewModel?.mvpdSignInHandler = { isMvpd ->
            homeViewModel?.inputBlocked = true
            homeViewModel?.homeVisible = false
            findNavController()
                .navigate(
                    if (isMvpd) ViewIds.viewIdLowerM0 else ViewIds.viewIdLowerL0,
                    MediaRequestBuilder().apply {
                        providers = arrayOf("paramountplus")
                    }.toBundle()
                )
        }

        homeViewModel?.onSettingsClick = {
            homeViewModel?.inputBlocked = true
            homeViewModel?.homeVisible = false
            findNavController().navigate(ViewIds.viewIdR0)
        }

        homeViewModel?.customerSupportHandler = {
            homeViewModel?.inputBlocked = true
            homeViewModel?.homeVisible = false
            findNavController().navigate(ViewIds.viewIdN0)
        }

        // Promos without a tag type open the promo-link destination with the item's fields copied
        // in; tagged promos are routed by type and leave input unblocked.
        homeViewModel?.onPromoClick = { item ->
            if (item.tagType.isNullOrEmpty()) {
                homeViewModel?.inputBlocked = true
                homeViewModel?.homeVisible = false
                findNavController().navigate(
                    ViewIds.viewIdLowerT, PromoLinkRequestBuilder().apply {
                        headline = item.headline
                        description = item.description
                        thumbnail = item.thumbnail
                        url = item.url
                        secondaryUrl = item.secondaryUrl
                        startDateTime = item.startDateTime
                        gameId = item.gameId
                    }.toBundle()
                )
            } else {
                // Only sport and league are handled; any other tag type, or a null tagKey, makes
                // the click do nothing.
                when (item.tagType) {
                    "sport" -> {
                        // Sports opened from a promo always get the page title Sports, whereas row
                        // clicks pass their own row title.
                        item.tagKey?.let { sportId -> openHomeSports(sportId, "Sports") }
                    }

                    "league" -> {
                        item.tagKey?.let { leagueId -> openHomeLeague(leagueId) }
                    }
                }
            }
        }

        homeViewModel?.onLiveItemClick = { page, item ->
            homeViewModel?.inputBlocked = true
            homeViewModel?.homeVisible = false
            findNavController()
                .navigate(ViewIds.viewIdW, VideoIdentifiers().apply {
                    pageId = page
                    videoId = item.name
                    // The item's channel relation target is expected to be a Channel; its id goes
                    // into the bundle beside the page and the item name.
                    channelId = (item.channelRelation.target as Channel).id
                }.toBundle())
        }

        // Builds GameInfo from the active video: headline and gameId for live or on-demand items,
        // empty strings for any other type; with no active video item nothing happens.
        homeViewModel?.onActiveVideoSelected = { manager ->
            manager.activeVideo?.videoItem?.let { video ->
                val info = GameInfo().apply {
                    when (video) {
                        is LiveItem -> {
                            title = video.headline
                            gameId = video.gameId
                        }
                        is VodItem -> {
                            title = video.headline
                            gameId = video.gameId
                        }
                        else -> {
                            title = ""
                            gameId = ""
                        }
                    }
                }

                // Navigation happens only while the fragment is added; otherwise the selection is
                // dropped.
                if (isAdded) {
                    findNavController().navigate(ViewIds.viewIdX, info.toBundle())
                }
            }
        }

        homeViewModel?.onActiveVideoChanged = { manager ->
            manager.activeVideo?.videoItem?.let { video ->
                val info = GameInfo().apply {
                    when (video) {
                        is LiveItem -> {
                            title = video.headline
                            gameId = video.gameId
                        }
                        is VodItem -> {
                            title = video.headline
                            gameId = video.gameId
                        }
                        else -> {
                            title = ""
                            gameId = ""
                        }
                    }
                }

                // Same GameInfo mapping as on selection, sent to viewIdJ.
                findNavController().navigate(ViewIds.viewIdJ, info.toBundle())
            }
        }

        // Also invoked by the back callback when leaving start mode.
        homeViewModel?.homeItemsListener = object : ClickListener {
            override fun onClick() {
                findNavController().navigate(ViewIds.viewIdU)
            }
        }

        // resId, messageArgs and destination become the dialog arguments, with destination stored
        // as mvpdPartner.
        homeViewModel?.onPermissionResult = { resId, messageArgs, destination ->
            findNavController().navigate(
                ViewIds.viewIdV, MessageDialogArgs().apply {
                    messageResId = resId
                    mvpdPartner = destination
                    this.messageArgs = messageArgs
                }.toBundle()
            )
        }

        // With inclusive false, everything above viewIdLowerO0 is popped and that destination
        // stays on top.
        homeViewModel?.onAutoplayRequested = {
            findNavController().popBackStack(ViewIds.viewIdLowerO0, false)
        }

        // Timber.tag applies only to the next log call, so the debug line below goes out under
        // STF.
        homeViewModel?.onCircleTagClick = { item, rowTitle ->
            Timber.tag("STF")
            Timber.d("setting with tag: ${item.tagKey}, ${item.displayName}, ${item.tagKey}, ${item.getVersion()}")

            val index = homeViewModel?.rows?.indexOfFirst {
                // indexOfFirst yields -1 for a missing title; the fallback of 2 applies only when
                // the view model or rows are null. Example: null rows give focusedRow 2 and
                // tracked position 3, while a missing title gives -1 and position 0.
                it.headerItem?.name == rowTitle
            } ?: 2
            homeViewModel?.focusedRow = index
            homeViewModel?.selectedRowId = item.getVersion()

            analyticsTracker.trackRowItemClick(rowTitle, index + 1, item.getVersion(), item.tagKey)

            openHomeSports(item.tagKey, rowTitle)
        }

        homeViewModel?.onLeagueTagClick = { item, rowTitle ->
            Timber.tag("STF")
            Timber.d("setting with tag: ${item.tagKey}, ${item.displayName}, ${item.tagKey}, ${item.getVersion()}")

            val index = homeViewModel?.rows?.indexOfFirst {
                // Same lookup as for circle tags, but the fallback when rows are unavailable is 1,
                // so the tracked position becomes 2.
                it.headerItem?.name == rowTitle
            } ?: 1
            homeViewModel?.focusedRow = index
            homeViewModel?.selectedRowId = item.getVersion()

            analyticsTracker.trackRowItemClick(rowTitle, index + 1, item.getVersion(), item.tagKey)

            openHomeLeague(item.tagKey)
        }
    }

    /**
     * Each key on the root view restarts the prompt scheduler; returning false lets the key keep
     * propagating.
     */
    private fun onHomeKey(viewModel: app.home.HomeViewModel, view: View, keyCode: Int, event: KeyEvent): Boolean {
        viewModel.startPromptScheduler()
        return false
    }

    /**
     * The KTX helper registers on the parent fragment manager with this fragment as lifecycle
     * owner, so results are delivered once it is at least started; each key must match the key
     * used by the screen that sets the result.
     */
    private fun registerFragmentResultListeners() {
        setFragmentResultListener("login.auth_result") { _, bundle ->
            AuthLoginResult(bundle)
            Timber.tag("FRAGRESULT")
            Timber.d("REsult is: %s", bundle)
            // Undoes the input block and hidden state set before navigating, and refreshes Home
            // before rows become selectable again.
            homeViewModel?.inputBlocked = false
            homeViewModel?.homeVisible = true
            homeViewModel?.refreshHome()
            homeViewModel?.rowsSelectable = true
        }

        setFragmentResultListener("dialog.dismissed_result") { _, _ ->
            homeViewModel?.fullscreenVideoActive?.value = homeViewModel?.mode == HomeView.Mode.FULLSCREEN_VIDEO
            homeViewModel?.inputBlocked = false
            homeViewModel?.homeVisible = true
        }

        setFragmentResultListener("upcoming.event") { _, bundle ->
            homeViewModel?.inputBlocked = false
            homeViewModel?.homeVisible = true
            val result = PlaybackState(bundle)
            // Only a result that asks for the transition selects the live item, marked as user
            // selected; Home becomes visible and accepts input either way.
            if (result.transitionToNext) {
                homeViewModel?.selectLiveItem(
                    result.pageId,
                    result.videoId,
                    VideoSelectionTrigger.USER_SELECTED
                )
            }
        }

        setFragmentResultListener("watchtimeout.result") { _, bundle ->
            val viewingState = ViewingState(bundle)
            // The first true flag wins: notWatching beats dontAskAgain, which beats stillWatching;
            // with none set nothing happens.
            when {
                viewingState.notWatching -> homeViewModel?.pauseAndOpenDetails()
                viewingState.dontAskAgain -> homeViewModel?.onDontAskAgain()
                viewingState.stillWatching -> homeViewModel?.startPromptScheduler()
            }
        }

        setFragmentResultListener("exit.dismissed_result") { _, bundle ->
            val result = ExitDialogResult(bundle)
            // Only a confirmed exit finishes the activity.
            if (result.isExit) {
                homeViewModel?.onFinishActivity(requireActivity())
            }
        }
    }

    private fun registerMediaSessionLifecycle() {
        // An observer added late is brought up to the lifecycle's current state; the view model
        // joins only if it implements LifecycleObserver.
        with(lifecycle) {
            addObserver(mediaSessionController)
            homeViewModel?.let { if (it is LifecycleObserver) addObserver(it) }
        }
    }

    private fun updateMediaSession(player: VideoPlayer2) {
        homeViewModel?.let {
            // Pairs the view model's media state with the player as the session controls; skipped
            // while the view model is null.
            mediaSessionController.controls = MediaControls(it.mediaState, player)
        }
    }

    private fun bindMediaControls(player: VideoPlayer2) {
        // Each callback reports the player's current position to the media session with a fixed
        // playback state; onLoaded updates only the position.
        player.addListener(object : VideoPlayer2.PlayerListenerAdapter() {
            override fun onSeekStarted() {
                mediaSessionController.updateState(
                    PlaybackStateCompat.STATE_PLAYING,
                    player.currentPosition
                )
            }

            override fun onAdPaused() {
                mediaSessionController.updateState(
                    PlaybackStateCompat.STATE_PLAYING,
                    player.currentPosition
                )
            }

            override fun onSeekEnded() {
                mediaSessionController.updateState(
                    PlaybackStateCompat.STATE_STOPPED,
                    player.currentPosition
                )
            }

            override fun onLoaded() {
                mediaSessionController.updatePosition(player.currentPosition)
            }

            override fun onFullscreenChanged(fullscreen: Boolean) {
                mediaSessionController.updateState(
                    PlaybackStateCompat.STATE_PAUSED,
                    player.currentPosition
                )
            }
        })
    }

    /**
     * Mirrors the shared playing state into the view model; the observer is attached only between
     * onResume and onPause.
     */
    private fun onPlayingToggled(playing: Boolean) {
        homeViewModel?.started = playing
    }

    /**
     * Null events are ignored.
     */
    private fun onPlaybackEventChanged(event: PlaybackEvent?) {
        event?.let { homeViewModel?.handlePlaybackEvent(it) }
    }

    private fun onSportsChanged(sportsLoaded: Boolean) {
        pageViewModel?.sportsState?.value = sportsLoaded
    }

    private fun onFullscreenToggled(fullscreen: Boolean) {
        pageViewModel?.navBarController?.setExpanded(fullscreen)
    }

    /**
     * End of the chain behind DPAD keys: left sets upcomingEnabled true, which arrives here and
     * turns start mode on; right sets it false and turns start mode off.
     */
    private fun onUpcomingToggled(upcoming: Boolean) {
        pageViewModel?.startMode?.value = upcoming
    }

    /**
     * The league id serves as the row title and in the source key, e.g. id abc gives sourceKey
     * home|abc.
     */
    private fun openHomeLeague(leagueId: String) {
        val args = RowBuilder().apply {
            setTitle(leagueId)
        }
        homeViewModel?.let { model -> model.sourceKey = "home|$leagueId" }
        findNavController().navigate(ViewIds.viewIdLowerE, args.build())
    }

    /**
     * Unlike leagues, the sports row also gets the caller's title as pageId.
     */
    private fun openHomeSports(sportId: String, title: String) {
        val args = RowBuilder().apply {
            setTitle(sportId)
            this.pageId = title
        }
        homeViewModel?.let { model -> model.sourceKey = "home|$sportId" }
        findNavController().navigate(ViewIds.viewIdLowerH, args.build())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        // Added without a lifecycle owner, so onDestroyView must remove it, or it would keep
        // consuming back presses after the view is gone.
        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback)

        Timber.d("onCreateView")

        val context = requireContext()
        // Created before bindMediaControls and registerMediaSessionLifecycle, which both read this
        // lateinit field.
        mediaSessionController = MediaSessionController(context)
        val homeBinding = HomeBindingBase.inflate(inflater)
        binding = homeBinding

        val pageViewModelLazy = activityViewModels<MainViewModel>()
        pageViewModel = pageViewModelLazy.value
        // Hands this fragment's NavController to the shared nav bar controller.
        pageViewModelLazy.value.navBarController?.setNavController(findNavController())

        // The injected factory gets this fragment and the incoming state bundle, and the provider
        // scopes the HomeViewModel to this fragment.
        val factory = viewModelFactory.savedStateFactory(this, bundle)
        val viewModel = ViewModelProvider(this, factory)[app.home.HomeViewModel::class.java]
        homeViewModel = viewModel
        homeBinding.viewModel = viewModel

        // Callbacks and result listeners both depend on homeViewModel, hence they follow its
        // assignment.
        registerHomeCallbacks()
        registerFragmentResultListeners()

        homeBinding.root.setOnKeyListener { view, keyCode, event ->
            onHomeKey(viewModel, view, keyCode, event)
        }

        this.context?.let { castContext = Belsario.getInstance() }

        // The player listener is attached before the controls are set and before the controller
        // joins the lifecycle.
        bindMediaControls(viewModel.videoPlayer)
        updateMediaSession(viewModel.videoPlayer)
        registerMediaSessionLifecycle()

        // These three feed the shared MainViewModel: loaded rows into sportsState, full screen
        // into nav bar expansion, upcoming into startMode.
        viewModel.rowsAvailable.observe(viewLifecycleOwner, onSportsLoaded)
        viewModel.fullscreenVideoActive.observe(viewLifecycleOwner, onFullscreenChanged)
        viewModel.upcomingEnabled.observe(viewLifecycleOwner, onUpcomingChanged)

        val preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        // An absent key falls back to the default and skips tracking; the same check guards
        // onPause and onResume.
        if (preferences.getString("IABUSPrivacy_String", "") == "1YNN") {
            Timber.d("Tracking main screen visit")
            analyticsTracker.trackFrontDoor()
        }

        keyEventHelper.callback = viewModel.playbackListener
        return homeBinding.root
    }

    override fun onDestroyView() {
        Timber.d("onDestroyView")
        // Pairs with addCallback in onCreateView, so a recreated view can add the same callback
        // again.
        backPressCallback.remove()
        super.onDestroyView()
    }

    override fun onDetach() {
        Timber.d("onDetach")
        super.onDetach()
    }

    override fun onPause() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        if (preferences.getString("IABUSPrivacy_String", "") == "1YNN") {
            Timber.d("Tracking lifecycle stopping")
            analyticsTracker.pauseTracking()
        }

        Timber.tag("VBFLOW")
        Timber.d("onPause")
        // Teardown mirrors onResume: video paused, focus released, keep-screen-on cleared,
        // playback observers removed and the key timer cleared.
        homeViewModel?.onVideoPause()
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest)
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pageViewModel?.playingState?.removeObserver(onPlayingChanged)
        pageViewModel?.playbackEvents?.removeObserver(onPlaybackEvent)
        keyEventHelper.clearDisposables()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        val preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        if (preferences.getString("IABUSPrivacy_String", "") == "1YNN") {
            Timber.d("Tracking lifecycle start")
            analyticsTracker.trackActivity(requireActivity())
        }

        Timber.tag("VBFLOW")
        Timber.d("onResume")
        homeViewModel?.onVideoResume()
        AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest)
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pageViewModel?.playingState?.observe(viewLifecycleOwner, onPlayingChanged)
        pageViewModel?.playbackEvents?.observe(viewLifecycleOwner, onPlaybackEvent)

        // Returns Home to its previous mode when there is history, else to the default.
        homeViewModel?.let {
            if (it.historySize > 0) {
                it.showPreviousMode()
            } else {
                it.showDefault()
            }
        }

        // Each resume starts outside start mode and then tries the cast hand-off at once.
        pageViewModel?.startMode?.value = false
        castHandOff.run()
    }

    /**
     * A cast launch's video plays here once; the shell keeps it until Home has taken it. Home's carousel clears
     * playback when it first selects a card, and its preview timers play until Home leaves start mode, so the
     * video waits for Home's rows (and the carousel's first card) and for full screen.
     */
    private val castHandOff = object : Runnable {
        override fun run() {
            // Without a view model or pending video info the hand-off ends and is not rescheduled.
            val home = homeViewModel ?: return
            val videoInfo = pageViewModel?.videoInfo() ?: return
            // Example: rows are available but pageItems is non-empty and selectedCarouselIndex is
            // -1, so the carousel has not picked a card yet and the check waits.
            val pageShown = home.rowsAvailable.value == true && (home.pageItems.isEmpty() || home.selectedCarouselIndex >= 0)
            // Full screen is requested on every tick while pending; if the mode switches at once,
            // the check below passes in the same run.
            if (pageShown && home.mode != HomeView.Mode.FULLSCREEN_VIDEO) home.requestFullscreenVideoMode()
            if (!pageShown || home.mode != HomeView.Mode.FULLSCREEN_VIDEO) {
                // Polls every 100 ms; when the view is gone the post is skipped and polling stops.
                view?.postDelayed(this, 100)
                return
            }
            // Clearing videoInfo first means later resumes find nothing to hand off, so the video
            // is restored once.
            pageViewModel?.setVideoInfo(null)
            // Preview playback is stopped before the cast video is restored over it.
            home.backgroundVideoController.stopPlayback()
            home.restoreFromVideoInfo(videoInfo)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Timber.d("onSaveInstanceState")
        // Stores the video to restore in the view model before the state bundle is written.
        homeViewModel?.saveVideoToRestore()
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        Timber.tag("VBFLOW")
        Timber.d("onStart")
        homeViewModel?.onViewStarted()
    }

    override fun onStop() {
        // The view model is told before the fragment's own stop runs.
        homeViewModel?.onViewStopped()
        Timber.tag("VBFLOW")
        Timber.d("onStop")
        super.onStop()
    }

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach and onCreateView, which use viewModelFactory and
        // analyticsTracker.
        AndroidSupportInjection.inject(this)
        Timber.d("onAttach")
        super.onAttach(context)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key down stops the refresh timer, including keys the fragment does not handle.
        keyEventHelper.enabled = false
        keyEventHelper.clearDisposables()

        // Outside START, current or requested, no key is consumed.
        if (homeViewModel?.requestedMode != HomeView.Mode.START &&
            homeViewModel?.mode != HomeView.Mode.START) {
            return false
        }

        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // In start mode left is consumed; a null startMode falls through both checks and
                // returns false.
                if (pageViewModel?.startMode?.value == true) {
                    true
                } else if (pageViewModel?.startMode?.value == false &&
                    homeViewModel?.focusedColumn == 0) {
                    // Left from the first column enables upcoming, which the observer turns into
                    // startMode true, and makes rows unselectable.
                    homeViewModel?.upcomingEnabled?.value = true
                    homeViewModel?.rowsSelectable = false
                    true
                } else {
                    false
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (pageViewModel?.startMode?.value == true) {
                    // Right in start mode restores row selection and disables upcoming, then
                    // returns false so the key is not consumed.
                    homeViewModel?.rowsSelectable = true
                    homeViewModel?.upcomingEnabled?.value = false
                    false
                } else {
                    false
                }
            }

            else -> false
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The timer is re-armed only in start mode; key up is never consumed.
        if (pageViewModel?.startMode?.value == true) {
            keyEventHelper.enabled = true
            keyEventHelper.scheduleRefresh()
        }

        return false
    }
}
