/*
 * Builds a TV home screen from a hero carousel (start row), a vertical list of browse rows and a
 * video player, and moves between the START, BROWSE and FULLSCREEN_VIDEO modes. Each enter method
 * cancels any running transition, sets focusability and player flags, records the mode in
 * ModeState and plays one animation, posting ModeTransitionListener callbacks before it starts and
 * after it ends. Key handling runs at two levels: the rows and carousel intercept D-pad up and
 * down to post mode changes, while onKeyUp handles back and up. An idle timer is cleared on key
 * down and rescheduled on key up, and a row list passed to setRowsList is applied one message
 * later. A row and item stored by setSelectedRow and setSelectedRowItem take effect only when the
 * browse expansion finishes.
 */
package com.renvivex.commonui.widgets.home

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.ViewHolderTask
import androidx.recyclerview.widget.RecyclerView
import carousel.CarouselPresenter
import com.bumptech.glide.Glide
import com.renvivex.commonui.R
import com.renvivex.commonui.widgets.VideoPlayerView
import com.renvivex.commonui.widgets.carousel.CarouselView
import com.renvivex.commonui.widgets.leanback.RowsView
import calrevan.ObjectPresenter
import calrevan.ViewHolderBase
import playback.filter.VideoPlayer2
import app.refresh2.ClickListener
import app.refresh2.DismissListener
import app.refresh2.RefreshTimer
import app.refresh2.RowItemDiffCallback
import app.leanback.SwimlanePresenterSelector
import app.home.transition.CollapseToVideoTransition
import app.home.transition.ExpandToVideoTransition
import app.home.transition.HomeViewTransition
import app.home.transition.ShowRowsTransition
import app.video.item.ChannelKey
import timber.log.Timber

// FrameLayout composite switching between the modes START, BROWSE and FULLSCREEN_VIDEO.
class HomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The setter recomputes the player's ad timer, which is shown only while this flag is true and
     * the view is in fullscreen mode.
     */
    var adTimerEnabled: Boolean = false
        set(value) {
            field = value
            updateAdTimer()
        }

    /**
     * The player shows meta info only in fullscreen. Setting true while browsing leaves it hidden,
     * and enterFullscreenMode later copies this flag into the player. The early return skips the
     * write when the player already matches the new value.
     */
    var videoPlayerMetaInfoEnabled: Boolean = false
        set(value) {
            field = value
            if (videoPlayerView.showMetaInfo == value) {
                return
            }
            videoPlayerView.showMetaInfo = this.isFullscreenVideoMode && value
        }

    /**
     * Kept alongside the copy handed to browseRowsView in setOnItemViewClickedListener.
     */
    private var itemViewClickedListener: BaseOnItemViewClickedListener<*>? = null
    var onExitRequestListener: ClickListener? = null
    var modeTransitionListener: ModeTransitionListener? = null
    private var captionsStateListener: CaptionsStateListener? = null
    private var carouselLoopedListener: CarouselView.ChangeListener? = null
    private var carouselScrollListener: RecyclerView.OnScrollListener? = null
    private var carouselPageChangeListenerValue: CarouselView.RotationListener? = null
    /**
     * Backing value for enableAutoRotateHeroCarousel. It only records the last value set and does
     * not read the carousel's actual state.
     */
    private var enableAutoRotateInitial = false
    private var carouselRotateSpeedValue: Int? = null
    /**
     * Pending browse position and item. enterBrowseMode applies them after its expand animation
     * when the row is above 0, then resets both to 0.
     */
    private var selectedRow: Int? = null
    private var selectedRowItem: Int? = null

    /**
     * Resolved on first access. That access must come after the inflate in the first init block,
     * or findViewById returns null and the !! throws.
     */
    private val videoPlayerView: VideoPlayerView by lazy {
        findViewById<VideoPlayerView>(R.id.video_player_view)!!
    }
    private val mvpdLogo: ImageView by lazy {
        findViewById<ImageView>(R.id.mvpd_logo)!!
    }
    private val browseRowsView: RowsView by lazy {
        findViewById<RowsView>(R.id.browse_rows_view)!!
    }
    private val startRowView: CarouselView by lazy {
        findViewById<CarouselView>(R.id.start_row_view)!!
    }
    private val rowsContainerSpacer: View by lazy {
        findViewById<View>(R.id.rows_container_spacer)!!
    }
    private val startContainerSpacer: View by lazy {
        findViewById<View>(R.id.start_container_spacer)!!
    }
    /**
     * The same selector serves as the rows view presenter and as the presenter selector of the
     * rows adapter.
     */
    private val toggleableHeadersRowSelector: SwimlanePresenterSelector by lazy {
        SwimlanePresenterSelector()
    }
    private val rowsObjectArrayAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(toggleableHeadersRowSelector)
    }
    /**
     * Lazy because heroPresenterHolder is declared below it. Building this eagerly would pass a
     * not-yet-initialised holder, but the first real access in the second init block sees the
     * holder already set.
     */
    private val firstRowObjectArrayAdapter: CarouselPresenter by lazy {
        CarouselPresenter(heroPresenterHolder)
    }

    /**
     * Holds the hero presenter supplied later through setHeroCarouselPresenter. Until then the
     * carousel gets null for every item.
     */
    private val heroPresenterHolder: HeroPresenterHolder = HeroPresenterHolder()

    // Shows the footer only while the last row is selected.
    private val onItemViewSelectedListener: OnItemViewSelectedListener =
        object : OnItemViewSelectedListener {
            // Called by browseRowsView on each selection change. It writes the footer's visibility
            // only when that visibility must change.
            override fun onItemSelected(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?,
            ) {
                // indexOf gives -1 for a row that is not in the adapter, which the position > 0
                // test rejects.
                val position = rowsObjectArrayAdapter.indexOf(row)
                val count = rowsObjectArrayAdapter.size()

                // Example: with 4 rows, selecting index 3 shows the footer and index 2 hides it.
                // With a single row the footer never shows, because index 0 fails position > 0.
                val shouldShow = (position > 0 && count > 0) && position == count - 1
                val isCurrentlyShowing = footer.visibility == View.VISIBLE

                if (isCurrentlyShowing != shouldShow) {
                    footer.visibility = if (shouldShow) View.VISIBLE else View.GONE
                }
            }
        }

    /**
     * Its callback, delay and timeout come from fullscreenTimerExpiredCallback,
     * setBrowseModeTimeout and setCarouselInactivityTimeout. It stays disabled until
     * enableIdleToFullscreen turns it on.
     */
    private val idleTimer: RefreshTimer = RefreshTimer()

    /**
     * Inflation must precede the second init block, which is the first code to touch the lazy view
     * properties.
     */
    init {
        View.inflate(context, R.layout.view_home, this)
    }

    private val browseAnimator: ExpandToVideoTransition = ExpandToVideoTransition(this)
    private val startAnimator: ShowRowsTransition = ShowRowsTransition(this)
    private val fullscreenAnimator: CollapseToVideoTransition = CollapseToVideoTransition(this)
    /**
     * Every transition that resetTransitions cancels, so a mode change never runs on top of a
     * previous animation.
     */
    private val transitions: List<HomeViewTransition> = listOf(
        browseAnimator,
        startAnimator,
        fullscreenAnimator,
    )

    /**
     * Wires the browse list and the carousel to their adapters and key interceptors, then
     * resetLayout puts the views into the start-mode layout with the carousel focused.
     */
    init {
        browseRowsView.setOnKeyInterceptListener(UpKeyInterceptor())
        browseRowsView.presenter = toggleableHeadersRowSelector
        browseRowsView.objectAdapter = rowsObjectArrayAdapter
        browseRowsView.forceFullScreen = true
        browseRowsView.setAnimateChildLayout(false)
        browseRowsView.onItemViewSelectedListener = onItemViewSelectedListener
        browseRowsView.setVerticalSpacing(
            browseRowsView.resources.getDimensionPixelSize(R.dimen.browse_rows_vertical_spacing),
        )
        startRowView.objectAdapter = firstRowObjectArrayAdapter
        startRowView.setOnKeyInterceptListener(DownKeyInterceptor())
        videoPlayerView.enablePreviewMode = true
        idleTimer.enabled = false
        resetLayout()
    }

    /**
     * Starts in START, so enterStartMode does nothing until another mode has been entered.
     */
    private var modeState: ModeState = ModeState()
    private var idleToFullscreenEnabled = enableIdleToFullscreen
    private var autoRotateInitial = enableAutoRotateHeroCarousel
    /**
     * Diff callback for row updates. resolveRowSelectionOverride withholds it in start mode, so
     * the adapter then replaces its items without diffing.
     */
    private val rowSelectionOverride: RowItemDiffCallback = RowItemDiffCallback()

    // Tracks the current mode and the one before it.
    private class ModeState {
        // Example: START, then setMode(FULLSCREEN_VIDEO), leaves previousMode START, and back or
        // up then returns to start mode.
        private var mode: Mode = Mode.START
        private var previousMode: Mode = mode

        fun getMode(): Mode = mode
        fun getPreviousMode(): Mode = previousMode
        fun setMode(value: Mode) {
            previousMode = mode
            mode = value
        }
    }

    /**
     * createPresenter ignores the item and returns the one stored presenter, so every carousel
     * item uses the same presenter.
     */
    private class HeroPresenterHolder : ObjectPresenter() {
        private var heroPresenter: ViewHolderBase? = null

        fun setHeroPresenter(presenter: ViewHolderBase?) {
            heroPresenter = presenter
        }

        override fun createPresenter(item: Any?): ViewHolderBase? {
            val log = Timber.Forest
            log.tag("HomeView")
            log.d("getCarouselPresenter: %s", heroPresenter)
            return heroPresenter
        }
    }

    /**
     * Looked up again on each read instead of being cached.
     */
    private val footer: View
        @SuppressLint("WrongViewCast")
        get() = this.findViewById<View>(R.id.cbs_logo_layout)!!

    /**
     * Enabling starts a countdown at once, and disabling drops any pending one.
     */
    var enableIdleToFullscreen: Boolean
        get() = idleTimer.enabled
        set(value) {
            idleTimer.enabled = value
            if (value) {
                idleTimer.scheduleRefresh()
            } else {
                idleTimer.clearDisposables()
            }
        }

    interface CaptionsStateListener {
        fun onCaptionsStateChanged(value: Boolean)
    }

    /**
     * A newly assigned listener is called right away with the player's current captions state, so
     * it does not wait for the next change.
     */
    var onCaptionsStateChange: CaptionsStateListener?
        get() {
            return captionsStateListener
        }
        set(value) {
            captionsStateListener = value
            if (value != null) {
                value.onCaptionsStateChanged(videoPlayerView.captionsOn)
            }
        }

    var onCarouselLoopedListener: CarouselView.ChangeListener?
        get() {
            return carouselLoopedListener
        }
        set(value) {
            // The stored listener is removed before a non-null value is added; assigning null
            // removes only the stored one. The same holds for the scroll and rotation listeners
            // below.
            val old = carouselLoopedListener
            if (old != null) {
                startRowView.removeChangeListener(old)
            }
            if (value != null) {
                startRowView.addChangeListener(value)
            }
            carouselLoopedListener = value
        }

    var carouselOnScrollListener: RecyclerView.OnScrollListener?
        get() {
            return carouselScrollListener
        }
        set(listener) {
            val old = carouselScrollListener
            if (old != null) {
                startRowView.removeOnScrollListener(old)
            }
            if (listener != null) {
                startRowView.addOnScrollListener(listener)
            }
            carouselScrollListener = listener
        }

    var carouselPageChangeListener: CarouselView.RotationListener?
        get() {
            return carouselPageChangeListenerValue
        }
        set(value) {
            val old = carouselPageChangeListenerValue
            if (old != null) {
                startRowView.removeRotationListener(old)
            }
            if (value != null) {
                startRowView.addRotationListener(value)
            }
            carouselPageChangeListenerValue = value
        }

    /**
     * Passes straight through to the carousel, with no copy kept here.
     */
    var pageToStopAutoRotateOn: Int
        get() = startRowView.autoRotateStopsAtPageIndex
        set(index) {
            startRowView.autoRotateStopsAtPageIndex = index
        }

    /**
     * A null speed is ignored, so the carousel keeps its previous speed and the getter keeps
     * returning the last non-null value.
     */
    var carouselRotateSpeed: Int?
        get() {
            return carouselRotateSpeedValue
        }
        set(speed) {
            if (speed == null) {
                return
            }
            startRowView.setRotateSpeed(speed)
            carouselRotateSpeedValue = speed
        }

    /**
     * Every callback is posted to the view's message queue, so it runs after the method that
     * triggered it has returned. onFullscreenExiting is posted at the start of
     * enterFullscreenMode, and onFullscreenEntered after the collapse animation.
     */
    interface ModeTransitionListener {
        fun onStartModeStarting()
        fun onFullscreenExiting()
        fun onStartModeFinished()
        fun onFullscreenEntered()
        fun onBrowseModeStarting()
        fun onBrowseModeEntered()
    }

    /**
     * Installed on the carousel in the second init block.
     */
    private inner class DownKeyInterceptor : BaseGridView.OnKeyInterceptListener {
        override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
            val log = Timber.Forest
            log.tag("HVM-Carousel")
            log.d("intercepted ->!!!: $event")

            // Always returns false so the
            // carousel still handles the key; entering browse is posted to run after this
            // dispatch, and skipped while the expand animation plays.
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (browseAnimator.isPlaying()) {
                    return false
                }
                this@HomeView.post { enterBrowseMode() }
            }
            return false
        }
    }

    /**
     * Installed on the browse rows. Intercept listeners see the key before the grid moves its
     * selection, so position 0 means focus was already on the first row.
     */
    private inner class UpKeyInterceptor : BaseGridView.OnKeyInterceptListener {
        override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                val position = browseRowsView.selectedPosition
                // Start mode is entered only from the first browse row.
                // The key is never consumed.
                if (event.action == KeyEvent.ACTION_DOWN &&
                    event.keyCode == KeyEvent.KEYCODE_DPAD_UP &&
                    position == 0
                ) {
                    this@HomeView.post { enterStartMode() }
                }
            }

            return false
        }
    }

    // Selects an item inside a row once that row's view holder is available.
    private class SelectedItemPresenter(rowItemIndex: Int) :
        ListRowPresenter.SelectItemViewHolderTask(rowItemIndex),
        ViewHolderTask {
        /**
         * Used when leanback hands over a RecyclerView holder. It unwraps the bridge holder to the
         * row presenter's view holder and reuses the Presenter-based run below. Any other holder
         * type is ignored.
         */
        override fun run(viewHolder: RecyclerView.ViewHolder) {
            if (viewHolder !is ItemBridgeAdapter.ViewHolder) {
                return
            }

            val rowPresenter = viewHolder.presenter as RowPresenter?
            run(rowPresenter?.getRowViewHolder(viewHolder.viewHolder))
        }

        /**
         * After the base task has run, the item is also selected on the row's inner grid, but only
         * when the index lies inside that grid's adapter.
         */
        override fun run(holder: Presenter.ViewHolder?) {
            super.run(holder)

            if (holder == null) {
                return
            }

            val first = holder.view

            val listRowView = if (first is ListRowView) first else null

            val gridView: RecyclerView? = listRowView?.gridView
            val adapter = gridView?.adapter

            // -1 makes the range check below fail whenever the view is not a ListRowView or its
            // grid or adapter is missing. Example: itemPosition 5 with 3 items is skipped.
            val itemCount = if (listRowView != null && gridView != null && adapter != null) {
                adapter.itemCount
            } else {
                -1
            }

            val position = itemPosition

            if (position >= 0 && position < itemCount && listRowView != null) {
                val rowGrid = listRowView.gridView
                if (rowGrid != null) {
                    rowGrid.setSelectedPosition(itemPosition)
                }
            }
        }
    }

    /**
     * Starts or stops carousel rotation immediately, then records the value returned by the
     * getter.
     */
    var enableAutoRotateHeroCarousel: Boolean
        get() {
            return enableAutoRotateInitial
        }
        set(value) {
            if (value) {
                startRowView.startAutoRotate()
            } else {
                startRowView.stopAutoRotate()
            }
            enableAutoRotateInitial = value
        }

    var fullscreenTimerExpiredCallback: DismissListener?
        get() {
            return idleTimer.callback
        }
        set(value) {
            idleTimer.callback = value
        }

    /**
     * Null clears the player's ad text to an empty string.
     */
    fun setAdTimeRemaining(remaining: String?) {
        if (remaining == null) {
            this@HomeView.videoPlayerView.adTimeRemaining = ""
        } else {
            this@HomeView.videoPlayerView.adTimeRemaining = remaining
        }
    }

    fun setBrowseModeTimeout(seconds: Int) {
        idleTimer.delaySeconds = seconds.toLong()
    }

    /**
     * The captions listener receives the requested value, not a value read back from the player.
     */
    fun setCaptionsEnabled(value: Boolean) {
        videoPlayerView.captionsOn = value
        if (captionsStateListener != null) {
            captionsStateListener!!.onCaptionsStateChanged(value)
        }
    }

    /**
     * The same number of seconds goes to the carousel's inactivity timeout and to the idle timer's
     * timeoutSeconds.
     */
    fun setCarouselInactivityTimeout(seconds: Int) {
        startRowView.setInactivityTimeout(seconds)
        idleTimer.timeoutSeconds = seconds.toLong()
    }

    fun setEventCountdownEnabled(value: Boolean) {
        if (value) videoPlayerView.showCountdown() else videoPlayerView
            .hideCountdown()
    }

    fun setEventCountdownTitle(title: String?) {
        videoPlayerView.eventTitle = title
    }

    fun setEventCountdownValue(value: String?) {
        videoPlayerView.setCountdownValue(value)
    }

    fun setHeroCarouselPresenter(presenter: ViewHolderBase) {
        heroPresenterHolder.setHeroPresenter(presenter)
    }

    /**
     * Replaces the carousel's items. Each item is rendered with the presenter held by
     * heroPresenterHolder.
     */
    fun setHeroItems(rows: List<ChannelKey>) {
        Timber.Forest.d("@@# Hero items set: " + rows.size)

        firstRowObjectArrayAdapter.setItems(rows)
    }

    fun setMvpdLogoUrl(url: String?) {
        if (url == null) {
            return
        }

        try {
            // Null keeps the current logo; a load failure is logged, not thrown.
            val uri = Uri.parse(url)
            Glide.with(mvpdLogo.context)
                .load(uri)
                .into(this@HomeView.mvpdLogo)
        } catch (e: Exception) {
            Timber.Forest.e(
                e,
                "Unable to retrieve image for: %s",
                url,
            )
        }
    }

    fun setMvpdLogoVisible(value: Boolean) {
        this@HomeView.mvpdLogo.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Both the stored field and the rows view get the same listener.
     */
    fun setOnItemViewClickedListener(listener: BaseOnItemViewClickedListener<*>) {
        itemViewClickedListener = listener
        browseRowsView.onItemViewClickedListener = listener
    }

    fun setPreEventTitle(title: String?) {
        videoPlayerView.preEventTitle = title
    }

    fun setRowTitleOnVideoPlayer(sequence: CharSequence?) {
        videoPlayerView.channelName = sequence ?: ""
    }

    /**
     * Posted, so the rows are applied on the UI thread after the current message. Whether a diff
     * is used depends on the mode at that later moment.
     */
    fun setRowsList(rows: List<ListRow>) {
        this@HomeView.post(
            Runnable {
                this@HomeView.applyRowList(rows)
            },
        )
    }

    private fun applyRowList(rows: List<ListRow>) {
        Timber.Forest.d("@@# Row list set: " + rows.size)

        rowsObjectArrayAdapter.setItems(rows, resolveRowSelectionOverride())
    }

    /**
     * Only stores the row. Nothing moves until the next enterBrowseMode finishes expanding.
     */
    fun setSelectedRow(row: Int) {
        applySelectedRow(row)
    }

    /**
     * The null guard is reached only through internal calls. enterBrowseMode passes 0 here to
     * clear the pending row.
     */
    private fun applySelectedRow(row: Int?) {
        if (row == null) {
            return
        }
        selectedRow = row
    }

    fun setSelectedRowItem(index: Int) {
        applySelectedRowItem(index)
    }

    private fun applySelectedRowItem(index: Int?) {
        if (index == null) {
            return
        }

        selectedRowItem = index
    }

    fun setVideoBuffering(value: Boolean) {
        videoPlayerView.showBuffering = value
    }

    fun setVideoPlayerControlsTitle(sequence: CharSequence?) {
        videoPlayerView.controllerTitle = sequence ?: ""
    }

    /**
     * Ignored outside fullscreen, so controls cannot be shown over the preview player.
     */
    fun setVideoPlayerControlsVisible(value: Boolean) {
        if (this.isFullscreenVideoMode) {
            videoPlayerView.setControlsVisible(value)
        }
    }

    fun setVideoPlayerDuration(millis: Long) {
        videoPlayerView.durationAsMillis = millis
    }

    fun setVideoPlayerLiveIndicatorEnabled(value: Boolean) {
        videoPlayerView.liveVideo = value
    }

    fun setVideoPlayerNowPlayingEnabled(value: Boolean) {
        videoPlayerView.showNowPlaying = value
    }

    fun setVideoPlayerNowPlayingTitle(sequence: CharSequence?) {
        videoPlayerView.nowPlayingTitle = sequence ?: ""
    }

    fun setVideoPlayerPosition(millis: Long) {
        videoPlayerView.positionAsMillis = millis
    }

    fun setVideoPlayerProxy(proxy: VideoPlayer2?) {
        videoPlayerView?.videoPlayerProxy = proxy
    }

    fun setVideoPlayerUpNextEnabled(value: Boolean) {
        videoPlayerView.showUpNext = value
    }

    fun setVideoPlayerUpNextTitle(title: String?) {
        videoPlayerView.upNextTitle = title ?: ""
    }

    /**
     * Only in START mode is the adapter left to replace all items without a diff.
     */
    private fun resolveRowSelectionOverride(): RowItemDiffCallback? {
        if (this.isStartMode) {
            return null
        }
        return rowSelectionOverride
    }

    /**
     * Used by swapToPreviousMode. Each enter method returns early when its mode is already
     * current. Example: in FULLSCREEN_VIDEO with BROWSE as previous, this calls enterBrowseMode.
     */
    private fun applyMode(mode: Mode) {
        when (mode) {
            Mode.START -> showStartMode()
            Mode.BROWSE -> showBrowseMode()
            Mode.FULLSCREEN_VIDEO -> showFullscreenMode()
        }
    }

    /**
     * Must run after the mode changes, because it reads isFullscreenVideoMode.
     */
    private fun updateAdTimer() {
        videoPlayerView.showAdTimer = adTimerEnabled && this.isFullscreenVideoMode
    }

    enum class Mode {
        START,
        BROWSE,
        FULLSCREEN_VIDEO,
    }

    /**
     * The mode is recorded before the show-rows animation starts, so isStartMode is already true
     * while it plays.
     */
    fun enterStartMode() {
        if (modeState.getMode() == Mode.START) {
            return
        }
        // Both lists regain focusability that enterFullscreenMode removed.
        browseRowsView.setFocusable(true)
        startRowView.setFocusable(true)
        resetTransitions()
        videoPlayerView.enablePreviewMode = true
        modeState.setMode(Mode.START)
        updateAdTimer()
        videoPlayerView.showMetaInfo = false
        val log = Timber.Forest
        log.tag("HVSTART")
        log.d("animateToStartMode - begin")
        // finishStartModeAnimation is posted from the playShowRows callback, so focus, the idle
        // timer and onStartModeFinished run when the rows finish showing.
        this@HomeView.post { modeTransitionListener?.onStartModeStarting() }
        startAnimator.playShowRows {
            this@HomeView.post { finishStartModeAnimation() }
        }
    }

    val modeValue: Mode
        get() {
            return modeState.getMode()
        }

    /**
     * In fullscreen, a first back press with controls visible only hides them. A later press
     * returns to browse when browse came before fullscreen, and otherwise to start. The fullscreen
     * branch still reports false. Browse goes to start and reports true, and start mode reports
     * false.
     */
    private fun handleBackKey(): Boolean {
        val flag = false
        when (modeState.getMode()) {
            Mode.FULLSCREEN_VIDEO -> {
                if (!videoPlayerView.isControlsVisible) {
                    if (modeState.getPreviousMode() == Mode.BROWSE) {
                        enterBrowseMode()
                    } else {
                        enterStartMode()
                    }
                } else {
                    videoPlayerView.hideControls()
                }
            }

            Mode.BROWSE -> {
                enterStartMode()
                return true
            }

            else -> return false
        }

        return flag
    }

    /**
     * Acts only in fullscreen with hidden controls, choosing browse or start from the previous
     * mode as back does.
     */
    private fun handleDpadUp() {
        if (modeState.getMode() == Mode.FULLSCREEN_VIDEO && !videoPlayerView.isControlsVisible) {
            if (modeState.getPreviousMode() == Mode.BROWSE) {
                enterBrowseMode()
            } else {
                enterStartMode()
            }
        }
    }

    /**
     * KeyEvent.dispatch first calls this view's own onKeyDown or onKeyUp. Only when that returns
     * false does the event go on to the focused child. Example: back released in browse mode makes
     * handleBackKey return true, so no child receives that key-up.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.dispatch(this, this.keyDispatcherState, this) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Drops any pending idle countdown so the timer does not fire after the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        idleTimer.clearDisposables()
        super.onDetachedFromWindow()
    }

    /**
     * Clearing here and rescheduling in onKeyUp means a held key never lets the idle timer expire.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        idleTimer.clearDisposables()
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The idle timer is cleared on every key down
     * and rescheduled on key up, so the countdown restarts from each key release.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        idleTimer.scheduleRefresh()
        // D-pad up returns false after handleDpadUp, so the event continues to the children as
        // well. Keys other than back and up go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                return super.onKeyUp(keyCode, event)
            }
            handleDpadUp()
            return false
        }
        return handleBackKey()
    }

    val isFullscreenVideoMode: Boolean
        get() {
            return Mode.FULLSCREEN_VIDEO == modeState.getMode()
        }

    val isStartMode: Boolean
        get() {
            return Mode.START == modeState.getMode()
        }

    /**
     * Delegates to the carousel's resetSelection.
     */
    fun rewindStartRow() {
        startRowView.resetSelection()
    }

    fun swapToPreviousMode() {
        applyMode(modeState.getPreviousMode())
    }

    /**
     * Index 0 addresses the carousel, and browse rows are offset by one. Example: (3, 2) selects
     * browse position 2 and item 2 in that row. Negative indices are ignored.
     */
    fun scrollToRowItem(rowIndex: Int, itemIndex: Int) {
        if (rowIndex < 0 || itemIndex < 0) {
            return
        }

        if (rowIndex == 0) {
            startRowView.addItemAt(rowIndex, SelectedItemPresenter(itemIndex))
            return
        }

        browseRowsView.setSelectedPosition(rowIndex - 1, SelectedItemPresenter(itemIndex))
    }

    /**
     * Both lists lose focusability so keys do not move their selection. The mode is set before the
     * collapse, so updateAdTimer and the meta info line at the end already see fullscreen.
     */
    fun enterFullscreenMode() {
        if (modeState.getMode() == Mode.FULLSCREEN_VIDEO) {
            return
        }
        browseRowsView.setFocusable(false)
        startRowView.setFocusable(false)
        resetTransitions()
        videoPlayerView.enablePreviewMode = false
        modeState.setMode(Mode.FULLSCREEN_VIDEO)
        this@HomeView.post {
            this@HomeView.modeTransitionListener
                ?.onFullscreenExiting()
        }
        fullscreenAnimator.playCollapse {
            this@HomeView.post {
                this@HomeView.modeTransitionListener
                    ?.onFullscreenEntered()
            }
        }
        updateAdTimer()
        videoPlayerView.showMetaInfo = videoPlayerMetaInfoEnabled
    }

    /**
     * Runs from the show-rows callback. It returns focus to the carousel and restarts the idle
     * countdown before notifying the listener.
     */
    private fun finishStartModeAnimation() {
        val log = Timber.Forest
        log.tag("HVSTART")
        log.d("animateToStartMode - end")
        startRowView.requestFocus()
        idleTimer.scheduleRefresh()
        if (modeTransitionListener != null) {
            modeTransitionListener!!.onStartModeFinished()
        }
    }

    /**
     * Cancels only transitions that report they are playing.
     */
    private fun resetTransitions() {
        for (transition in transitions) {
            if (transition.isPlaying()) {
                transition.cancel()
            }
        }
    }

    /**
     * Restores the start layout: spacer heights, preview-size player with hidden controls, first
     * browse row selected and the carousel visible and focused. It cancels any running animations
     * first so none of them overrides these values.
     */
    private fun resetLayout() {
        resetTransitions()
        rowsContainerSpacer.layoutParams.height =
            resources.getDimensionPixelSize(R.dimen.rows_container_spacer_height)
        startContainerSpacer.layoutParams.height = 0
        mvpdLogo.alpha = 1.0f
        browseRowsView.setSelectedPosition(0)
        browseRowsView.visibility = View.VISIBLE
        videoPlayerView.enablePreviewMode = true
        videoPlayerView.hideControls()
        videoPlayerView.setFocusable(false)
        videoPlayerView.showMetaInfo = false
        val layoutParams = videoPlayerView.layoutParams
        layoutParams.width = resources.getDimensionPixelSize(R.dimen.video_preview_width)
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.video_preview_height)
        updateAdTimer()
        startRowView.alpha = 1.0f
        startRowView.visibility = View.VISIBLE
        startRowView.requestFocus()
    }

    fun showBrowseMode() {
        enterBrowseMode()
    }

    /**
     * Applies the same rule as the selection listener, but reads the grid's current position.
     * Example: 5 rows with position 4 shows the footer, and position 0 always hides it.
     */
    fun updateFooterVisibility() {
        val selectedIndex = browseRowsView.selectedPosition
        val adapter = browseRowsView.objectAdapter
        val itemCount = adapter?.size() ?: 0

        val shouldShow = (selectedIndex > 0 && (browseRowsView.objectAdapter?.size() ?: 0) > 0) &&
            selectedIndex == itemCount - 1
        val isCurrentlyShowing = footer.visibility == View.VISIBLE

        if (isCurrentlyShowing != shouldShow) {
            footer.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * The mode becomes BROWSE only inside the expand callback. While the animation plays,
     * modeValue still reports the earlier mode, and a second call is not blocked by the guard.
     */
    fun enterBrowseMode() {
        if (modeState.getMode() == Mode.BROWSE) {
            return
        }

        browseRowsView.setFocusable(true)
        startRowView.setFocusable(true)
        resetTransitions()
        videoPlayerView.enablePreviewMode = true
        // Browse mode restarts the idle countdown at once. Start mode does so only after its
        // animation.
        idleTimer.scheduleRefresh()
        updateAdTimer()
        videoPlayerView.showMetaInfo = false
        this@HomeView.post {
            this@HomeView.modeTransitionListener
                ?.onBrowseModeStarting()
        }
        browseAnimator.playExpand {
            val selectedRowId = this@HomeView.selectedRow
            // A pending row of 0 or null means nothing to restore. Example: after
            // setSelectedRow(2) and setSelectedRowItem(4), the expansion selects browse position 2
            // and item 4, and both values are reset to 0 so the next entry does not repeat the
            // move.
            if (selectedRowId != null && selectedRowId.toInt() > 0) {
                browseRowsView.setSelectedPosition(
                    selectedRow ?: 0,
                    SelectedItemPresenter(selectedRowItem ?: 0),
                )
                applySelectedRow(0)
                applySelectedRowItem(0)
            }
            browseRowsView.requestFocus()
            modeState.setMode(Mode.BROWSE)
            this@HomeView.post {
                this@HomeView.modeTransitionListener
                    ?.onBrowseModeEntered()
            }
        }
    }

    fun showFullscreenMode() {
        enterFullscreenMode()
    }

    fun showStartMode() {
        enterStartMode()
    }

    /**
     * Only shrinks the player's countdown. The player proxy is left unchanged.
     */
    fun stopPlayback() {
        videoPlayerView.shrinkCountdown()
    }

}
