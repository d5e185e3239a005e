/*
 * Plays video inside a view that inflates its own layout, wires up a controls view once that view
 * inflates, and keeps the countdown, channel-info and ad-timer overlays in step with player
 * callbacks. Controls state lives in observable fields of playbackState. The view's properties
 * write those fields, and the observers registered in initPlayerVideoControls push each change
 * into the controls. Key presses and control taps go out through playerEventListeners, whose
 * built-in member forwards each command to videoPlayerProxy. Two timers run on the view: a posted
 * runnable fades the controls after controlsFadeDelay seconds, and an Rx timer shows the loading
 * spinner only when buffering lasts longer than 1.5 seconds.
 */
package com.renvivex.commonui.widgets

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.CaptioningManager
import android.widget.LinearLayout
import android.widget.SeekBar
import com.caldelin.ott.R
import com.renvivex.commonui.widgets.video.BaseVideoPlayerView
import com.galsavio.android.uvp.player.dao.Thumbnail
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import java.util.concurrent.TimeUnit
import playback.filter.VideoPlayer2
import player.PlayerCommandListener

class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseVideoPlayerView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Lazy because property initializers run in declaration order: an eager lookup here would run
     * before the inflate in the next init block and find nothing, and the !! would throw.
     */
    private val surfaceViewCurtain by lazy { findViewById<View>(R.id.surface_view_curtain)!! }

    init {
        // Must stay ahead of the holders and lookups declared below, which expect the inflated
        // children to exist.
        inflate(context, R.layout.v_video_player_view, this)
    }

    /**
     * Its target is set only in initPlayerVideoControls, so starting it before the controls
     * inflate has no view to fade.
     */
    private val controlsFadeAnimator: Animator =
        AnimatorInflater.loadAnimator(context, R.animator.controls_fade_out)

    /**
     * Both stay null until the controls holder reports inflation, which is why every use goes
     * through a safe call.
     */
    private var controls: VideoPlayerControlsView? = null
    private var controlsHelper: VideoControlsController? = null

    /**
     * The inflate listener runs initPlayerVideoControls, which attaches all listeners and
     * observers to the new controls view.
     */
    private val playbackState = VideoPlayerControlsHolder(this).apply {
        setInflateListener(this@VideoPlayerView::initPlayerVideoControls)
    }

    private val countdownViews = InfoTextStub(this)
    private val channelInfoState = SummaryStub(this)
    private val adTimerState = AdRemainingTimeView(this)

    init {
        // Fixes the video frame to a width-to-height ratio of 1.77. Setting descendantFocusability
        // lets this view take focus before its children.
        findViewById<AspectRatioFrameLayout>(R.id.video_holder)?.setAspectRatio(1.77f)
        descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    private val playerLoadingContainer by lazy { findViewById<ViewGroup>(R.id.player_loading_container)!! }
    private val playerLoadingSpinner by lazy { findViewById<View>(R.id.player_loading_spinner)!! }
    private val overlayedViewsContainer by lazy { findViewById<View>(R.id.player_overlay_container)!! }

    private val metaInfoToggle = SummaryStubAnimator(channelInfoState)

    /**
     * Checks visibility again when it runs, because the controls may have been hidden after the
     * runnable was posted.
     */
    private val hideControlsRunnable = Runnable {
        if (!isControlsVisible) return@Runnable
        controlsFadeAnimator.start()
    }

    /**
     * In seconds. scheduleHideControls turns the default 10 into a 10000 ms delay.
     */
    var controlsFadeDelay = 10

    /**
     * When false, onKeyDown and onKeyUp hand every key straight to the superclass.
     */
    var handleMediaEvents = true

    private val playerEventListener = object : PlayerCommandListener {
        override fun reset() {
            videoPlayerProxy?.reset()
        }

        override fun play() {
            videoPlayerProxy?.play()
        }

        override fun seek(position: Long?) {
            videoPlayerProxy?.seekTo(position)
        }

        override fun setBufferLength(position: Int) {
            videoPlayerProxy?.setBufferLength(position.toLong())
        }

        override fun stop() {
            videoPlayerProxy?.stop()
        }

        override fun release() {
            videoPlayerProxy?.release()
        }

        override fun onPause() {
            videoPlayerProxy?.pause()
        }
    }

    /**
     * Starts with only the built-in forwarding listener. Every key handler and seek action fans
     * out over this set.
     */
    private val playerEventListeners = hashSetOf<PlayerCommandListener>(playerEventListener)

    private val shrinkCountdownMessageAction by lazy { CountdownAnimator(countdownViews) }

    private val bufferingDisposable = io.reactivex.rxjava3.disposables.CompositeDisposable()

    private fun cancelBufferingDisplay() {
        // Drops a pending timer so a buffer that ends within 1.5 seconds never shows the spinner,
        // and hides the spinner if it was already shown.
        if (bufferingDisposable.size() > 0) bufferingDisposable.clear()
        if (showBuffering) showBuffering = false
    }

    // Shows the buffering indicator only if buffering lasts longer than 1.5 seconds
    private fun scheduleBufferingDisplay() {
        // A completed timer stays in the composite, so after the spinner appears, later calls do
        // nothing until cancelBufferingDisplay clears it. onBufferEnded does that.
        if (bufferingDisposable.size() > 0) return
        bufferingDisposable.add(
            io.reactivex.rxjava3.core.Completable
                .timer(1500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    showBuffering = true
                })
    }

    private fun cancelScheduledHide() = removeCallbacks(hideControlsRunnable)

    private fun scheduleHideControls() {
        // Cancelling first keeps only one pending hide, so each call restarts the full delay
        // instead of stacking runnables.
        cancelScheduledHide()

        if (!playbackState.isControlsShown() || playbackState.locked) return
        postDelayed(hideControlsRunnable, TimeUnit.SECONDS.toMillis(controlsFadeDelay.toLong()))
    }

    var showMetaInfo: Boolean = false
        set(value) {
            // The guard skips the show or hide animation when the value does not change.
            if (field == value) return
            field = value
            if (value) metaInfoToggle.show()
            else metaInfoToggle.hide()
        }

    var showAdTimer: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            // Turning the ad timer on hides the channel info. Turning it off leaves the channel
            // info hidden until something shows it again.
            if (value) channelInfoState.isVisible = false
            adTimerState.isVisible = value
        }

    var showBuffering: Boolean = false
        set(value) {
            if (field == value) return
            // The container is changed before the field is stored. Repeated writes of the same
            // value do nothing.
            playerLoadingContainer.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    var enablePreviewMode: Boolean = false
        set(value) {
            field = value
            // Turning preview off also unmutes. setVideoPlayerProxy reapplies the mute for a proxy
            // attached while preview is on.
            videoPlayerProxy?.setMuted(value)
            overlayedViewsContainer.visibility = if (value) View.GONE else View.VISIBLE
            playerLoadingSpinner.visibility = if (value) View.GONE else View.VISIBLE
        }

    // The controls (Java) call the setter under the name the original module gave it.
    @set:JvmName("setSeekToPositionBeforePlay\$commonui_prodAndroidtvRelease")
    internal var seekToPositionBeforePlay: Long? = null

    /**
     * The stored position is consumed: it is cleared after the first listener, so a later press
     * without a new seek sends null.
     */
    private fun notifySeekToPositionBeforePlay() {
        for (listener in playerEventListeners) {
            listener.seek(seekToPositionBeforePlay)
            seekToPositionBeforePlay = null
        }
    }

    private fun initPlayerVideoControls(playerVideoControls: VideoPlayerControlsView) {
        // This is where the fade animator gets its target and the controls helper is created. Both
        // are unusable before the controls inflate.
        controlsFadeAnimator.setTarget(playerVideoControls)
        this.controls = playerVideoControls
        controlsHelper = VideoControlsSwitcher(this, playerVideoControls)

        playerVideoControls.setPlayPauseClickListener {
            notifySeekToPositionBeforePlay()
        }

        playerVideoControls.setSeekbarClickListener {
            // If a seek is still in progress, it first toggles play/pause through the controls,
            // then sends the pending position and restarts the hide timer.
            if (playerVideoControls.isSeeking) playerVideoControls.onPlayPauseTapped()
            notifySeekToPositionBeforePlay()
            scheduleHideControls()
        }

        // Skips 15 seconds ahead, stopping 3 seconds before the end
        playerVideoControls.setFastFowardClickListener {
            // Example: at 595000 of 600000 ms the result is min(610000, 597000) = 597000. With a
            // duration under 3000 ms the result is 0.
            val pos = Math.max(0L, Math.min(playerVideoControls.positionAsMillis + 15000, durationAsMillis - 3000))
            // Each listener gets the new position through setBufferLength, which the built-in
            // listener forwards to the proxy. Then the view's own position field is updated, so
            // the controls follow through the observer.
            playerEventListeners.forEach { it.setBufferLength(pos.toInt()) }
            positionAsMillis = pos
        }

        // Skips 15 seconds back, not before the start
        playerVideoControls.setRewindClickListener {
            // Example: at 10000 ms the raw result is -5000, clamped to 0. At 40000 ms the result
            // is 25000.
            val pos = Math.max(0L, playerVideoControls.positionAsMillis - 15000)
            playerEventListeners.forEach { it.setBufferLength(pos.toInt()) }
            positionAsMillis = pos
        }

        playerVideoControls.setSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar?, progress: Int, byUser: Boolean) {
                controlsHelper?.onProgressChanged(sb, progress, byUser)
            }

            override fun onStartTrackingTouch(sb: SeekBar?) {
                // Dragging pauses playback and cancels the auto-hide so the controls stay up while
                // the user scrubs. The helper gets the rest of the drag events.
                videoPlayerProxy?.pause()

                cancelScheduledHide()
                controlsHelper?.onStartTrackingTouch(sb)
            }

            override fun onStopTrackingTouch(sb: SeekBar?) {
                controlsHelper?.onStopTrackingTouch(sb)
            }
        })

        // Each observer copies one playbackState field into the controls, so the properties
        // further down reach the controls only through these bindings.
        with(playbackState) {
            playing.observe {
                // The playing field, written by liveVideo, drives the live indicator rather than a
                // play state.
                playerVideoControls.showLiveIndicator = playing.get()
            }

            buffering.observe {
                // The buffering field drives the paused look of the controls.
                playerVideoControls.setPaused(buffering.get())
            }

            enabled.observe {
                playerVideoControls.setEnabled(enabled.get())
            }

            duration.observe {
                // The duration field, written through positionAsMillis, is copied into the
                // controls' position. The position field below likewise feeds the controls'
                // duration.
                playerVideoControls.positionAsMillis = duration.get().toLong()
            }

            position.observe {
                playerVideoControls.durationAsMillis = position.get().toLong()
            }

            title.observe {
                playerVideoControls.title = title.get()
            }
        }
    }

    var controllerTitle: CharSequence
        get() = playbackState.title.get()
        set(value) {
            playbackState.title.value = value
        }

    var eventTitle: String? = null
        set(value) {
            field = value
            // Each new title rebuilds the formatted message and stores it right away. A null title
            // is formatted as an empty string.
            countdownViews.secondaryText.value = initialCountdownMessage
        }

    private val initialCountdownMessage: String
        get() = resources.getString(R.string.countdown_event_success_message, eventTitle.orEmpty())

    var preEventTitle: String? = null
        set(value) {
            field = value
            // Same as eventTitle, but a null or empty title is replaced by the backup title string
            // before formatting.
            countdownViews.tertiaryText.value = initialPreEventMessage
        }

    private val initialPreEventMessage: String
        get() {
            val preEventTitleFormatted =
                preEventTitle.orEmpty().ifEmpty { resources.getString(R.string.widget_backup_title) }
            return resources.getString(R.string.pre_event_success_message, preEventTitleFormatted)
        }

    private fun applyCountdownLayout() {
        val secondaryView = countdownViews.secondaryView
        val tertiaryView = countdownViews.tertiaryView
        val rootLayout = countdownViews.rootLayout
        val primaryView = countdownViews.primaryView

        // The text size is given in pixels because getDimension already returns pixels.
        secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.player_controls_button_text_size))
        secondaryView.text = initialCountdownMessage

        tertiaryView.text = initialPreEventMessage

        (rootLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = LinearLayout.LayoutParams.MATCH_PARENT
            height = resources.getDimensionPixelSize(R.dimen.player_normal_countdown_block_height)
            topMargin = resources.getDimensionPixelSize(R.dimen.player_controls_bottom_padding)
        }.also {
            // The edited params are assigned back so the view applies the new width, height and
            // top margin.
            rootLayout.layoutParams = it
        }

        rootLayout.gravity = Gravity.CENTER

        (secondaryView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
        (tertiaryView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
        (primaryView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0

        // Needed because the margin changes above edit the params in place without triggering a
        // layout pass.
        requestLayout()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // When a child holds focus, KeyEvent.dispatch routes the event to this view's own
        // onKeyDown/onKeyUp first; that result is ignored and super's result is returned.
        if (!isFocused) event?.dispatch(this, keyDispatcherState, this)
        return super.dispatchKeyEvent(event)
    }

    var captionsOn = false
        set(value) {
            // Only the subtitles view's visibility changes. Caption styling is handled separately
            // by applyCaptionStyle.
            subtitlesView.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    private fun revealControls() {
        controlsHelper?.configure()
        // If the controls are already visible, this only restarts the hide timer. Otherwise it
        // resets them, shows them, sets opacity back to 1 and then starts the timer.
        if (playbackState.isControlsShown()) {
            scheduleHideControls()
            return
        }

        playbackState.resetControls()
        playbackState.setControlsVisible(true)
        playbackState.toggleControls()
        playbackState.setControlsAlpha(1.0f)
        scheduleHideControls()
    }

    override fun setVideoPlayerProxy(value: VideoPlayer2?) {
            super.setVideoPlayerProxy(value)
            // Reapplies preview muting to a proxy attached after enablePreviewMode was set. The
            // setter could only act on the proxy that existed at that time.
            if (enablePreviewMode && value != null) value.setMuted(true)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyCaptionStyle()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Runs again whenever the view becomes shown, so caption settings changed while it was
        // hidden take effect on return.
        if (isShown) applyCaptionStyle()
    }

    private fun applyCaptionStyle() {
        // Skipped in the layout editor, where the captioning service is not available.
        if (isInEditMode) return

        val manager = context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
        subtitlesView.setStyle(com.google.android.exoplayer2.ui.CaptionStyleCompat.createFromCaptionStyle(manager.userStyle))
        // The system font scale multiplies the default text fraction. A scale of 1.5 gives
        // captions one and a half times the default size.
        subtitlesView.setFractionalTextSize(
            manager.fontScale * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION
        )
    }

    private fun showBufferingIndicator() {
        showBuffering = true
    }

    override fun onThumbnailLoaded(thumbnail: Thumbnail) {
        super.onThumbnailLoaded(thumbnail)
        playbackState.setSeekThumbnail(thumbnail.content)
    }

    override fun onLoaded() {
        super.onLoaded()
        // Shows the spinner at once, without the 1.5-second delay, and disables the controls until
        // the first buffer ends.
        showBufferingIndicator()
        controlsHelper?.configure()
        playbackState.enabled.value = false
        playbackState.buffering.value = false
    }

    override fun onFullscreenChanged(entered: Boolean) {
        super.onFullscreenChanged(entered)
        // Marks the controls as buffering during the switch. onFullscreenEntered clears it and
        // enables the controls.
        playbackState.buffering.value = true
    }

    override fun onFullscreenEntered() {
        controlsHelper?.reset()

        playbackState.enabled.value = true
        playbackState.buffering.value = false
    }

    override fun onPlaybackStarted() {
        super.onPlaybackStarted()
        controlsHelper?.configure()
    }

    override fun onBufferEnded() {
        super.onBufferEnded()
        // Removes the curtain over the surface that onPlaybackEnded puts back.
        surfaceViewCurtain.visibility = View.GONE
        cancelBufferingDisplay()

        // Enables the controls on the first buffer end after onLoaded disabled them. Later buffer
        // ends skip this block.
        if (!playbackState.enabled.get()) {
            playbackState.enabled.value = true
            playbackState.buffering.value = false
        }
        controlsHelper?.configure()
        controlsHelper?.refresh()
    }

    override fun onPlaybackEnded() {
        super.onPlaybackEnded()
        val log = timber.log.Timber.Forest
        // The tag applies to the next log call only.
        log.tag("VideoPlayerView")
        log.d("onEnd called")
        surfaceViewCurtain.visibility = View.VISIBLE
        // Clears any cue still on screen so the last subtitle does not stay up over the curtain.
        subtitlesView.setCues(null)
    }

    override fun onBufferStarted() {
        super.onBufferStarted()
        scheduleBufferingDisplay()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!handleMediaEvents) return super.onKeyDown(keyCode, event)

        // Every key press restarts the hide timer. Fast-forward and rewind also bring up the
        // controls.
        scheduleHideControls()
        return when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                revealControls()
                // Returning false leaves the key unconsumed, so other handlers still receive it.
                false
            }
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                revealControls()
                false
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (!handleMediaEvents) return super.onKeyUp(keyCode, event)

        // Every handled key first brings up the controls and returns false, leaving the event
        // unconsumed. Play/pause also sends any seek position stored before play.
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                revealControls()
                false
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                revealControls()
                playbackState.resetControls()
                notifySeekToPositionBeforePlay()
                false
            }
            KeyEvent.KEYCODE_MEDIA_NEXT -> {
                revealControls()
                playerEventListeners.forEach { it.play() }
                false
            }
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                revealControls()
                playerEventListeners.forEach { it.release() }
                false
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                revealControls()
                playbackState.resetControls()
                playerEventListeners.forEach { it.stop() }
                false
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                revealControls()
                playbackState.resetControls()
                playerEventListeners.forEach { it.onPause() }
                false
            }
            else -> super.onKeyUp(keyCode, event)
        }
    }

    override fun onAdStarted(adId: String?) {
        super.onAdStarted(adId)
        controlsHelper?.configure()
    }

    override fun onAdPaused() {
        super.onAdPaused()
        // An ad pause clears the buffering look on the controls.
        playbackState.buffering.value = false
    }

    override fun onAdEnded() {
        super.onAdEnded()
        controlsHelper?.configure()
    }

    fun showCountdown() {
        // Repeated calls are ignored, so the layout and texts are applied only when the countdown
        // goes from hidden to shown.
        if (countdownViews.isVisible) return

        applyCountdownLayout()

        countdownViews.tertiaryView.visibility = View.VISIBLE
        countdownViews.isVisible = true
    }

    fun hideCountdown() {
        countdownViews.isVisible = false
    }

    val isControlsVisible: Boolean
        get() = playbackState.isControlsShown()

    fun hideControls() {
        // Cancels the pending fade before hiding, so the fade animator does not start on controls
        // that are already hidden.
        if (!playbackState.isControlsShown()) return
        cancelScheduledHide()
        playbackState.setControlsVisible(false)
    }

    fun shrinkCountdown() {
        // The lazy animator is created on the first shrink and reused after that.
        shrinkCountdownMessageAction.startAnimation(500)
    }

    fun setControlsVisible(isVisible: Boolean) {
        if (isVisible) revealControls() else hideControls()
    }

    /**
     * These lookups run on every call and throw if the layout lacks the id.
     */
    override fun getSurfaceView(): SurfaceView =
        findViewById<SurfaceView>(R.id.player_surface_view)!!

    override fun getSubtitlesView(): SubtitleView =
        findViewById<SubtitleView>(R.id.player_subtitles)!!

    override fun getAdContainerView(): ViewGroup =
        findViewById<ViewGroup>(R.id.adContainer)!!

    fun setCountdownValue(value: String?) {
        // A null value is shown as empty text.
        countdownViews.primaryText.value = value.orEmpty()
    }

    var channelName: CharSequence
        get() = channelInfoState.channelName.get()
        set(value) {
            channelInfoState.channelName.value = value
        }

    var nowPlayingTitle: CharSequence
        get() = channelInfoState.title.get()
        set(value) {
            channelInfoState.title.value = value
        }

    /**
     * Reads and writes the channel-name visibility flag. showUpNext below maps to the title
     * visibility flag, and upNextTitle to the description.
     */
    var showNowPlaying: Boolean
        get() = channelInfoState.channelNameVisible.get()
        set(value) {
            channelInfoState.channelNameVisible.value = value
        }

    var upNextTitle: CharSequence
        get() = channelInfoState.description.get()
        set(value) {
            channelInfoState.description.value = value
        }

    var showUpNext: Boolean
        get() = channelInfoState.titleVisible.get()
        set(value) {
            channelInfoState.titleVisible.value = value
        }

    var adTimeRemaining: CharSequence
        get() = adTimerState.remainingText.get()
        set(value) {
            adTimerState.remainingText.value = value
        }

    var durationAsMillis: Long
        get() = playbackState.position.get().toLong()
        set(value) {
            // Stored in the position field and written only when it changes, so observers do not
            // fire for a repeated value.
            if (playbackState.position.get() != value) playbackState.position.value = value
        }

    var positionAsMillis: Long
        get() = playbackState.duration.get().toLong()
        set(value) {
            // Stored in the duration field, whose observer copies it into the controls' position.
            if (playbackState.duration.get() != value) playbackState.duration.value = value
        }

    var liveVideo: Boolean
        get() = playbackState.playing.get()
        set(value) {
            // Drives the controls' live indicator through the playing observer.
            playbackState.playing.value = value
        }
}
