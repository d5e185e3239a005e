/*
 * Connects player events and lifecycle callbacks to the home view model, updating progress, status
 * text, the primary and secondary prompts, and moving through the playlist. Most player callbacks
 * do nothing until setActive(true) is called. Playback warnings go to a VideoRetryController: its
 * first retry re-emits the current config, and its later retry stops the player and shows an
 * error. DRM exceptions and non-retryable items skip retrying and fail at once. A property
 * callback on the view model copies the home view mode into the player's tracking session; it is
 * registered when playback ends and removed on setup failure or onStop.
 */
package app.home

import androidx.databinding.Observable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.config3.UvpPlayerController
import app.config3.VideoRetryController
import app.resources2.BindingIds
import app.resources2.ResourceIds
import app.time.ResourceRepository
import app.time.isNonRetryable
import app.time.skipsAdPause
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.commonui.widgets.home.HomeView
import com.galsavio.android.uvp.player.exception.PlaybackDRMException
import timber.log.Timber
import playback.filter.VideoPlayer2
import playback.filter.VideoSelectionTrigger
import java.util.concurrent.TimeUnit

class HomeVideoController(
    private val player: UvpPlayerController,
    private val viewModel: DefaultHomeViewModel,
    private val repository: ResourceRepository
) : VideoPlayer2.PlayerListenerAdapter(), DefaultLifecycleObserver {

    /**
     * Reacts only to the homeViewState property; every other property change on the view model is
     * ignored.
     */
    private val playerCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (BindingIds.homeViewState == propertyId) {
                applyHomeViewState()
            }
        }
    }

    /**
     * Starts false, so the gated player callbacks drop every event until setActive(true).
     */
    private var _active = false
    /**
     * Both retry actions run only if the failing item is still the player's current config and the
     * player is not still loading, so a retry for an item that has already been replaced does
     * nothing.
     */
    private val retryController = VideoRetryController().apply {
        firstRetryAction = { videoItem ->
            if (videoItem == player.videoConfig && !player.isStillLoading) {
                // Re-emits the current config so the player tries the same item again.
                player.emitCurrentConfig(false)
            }
        }
        laterRetryAction = { videoItem ->
            if (videoItem == player.videoConfig && !player.isStillLoading) {
                Timber.d("Unable to play video after re-attempts. Shut the player down.")
                handlePlaybackFailure()
            }
        }
    }

    fun setActive(active: Boolean) {
        _active = active
    }

    /**
     * Live items get their headline inserted into the live title template; other items use the
     * headline directly, and a null current item gives an empty title.
     */
    private fun getContentTitle(): String {
        val videoItem = viewModel.getCurrentVideoItem()
        return if (videoItem is LiveItem) {
            repository.getString(ResourceIds.liveTitleTemplate, videoItem.headline)
        } else {
            videoItem?.headline ?: ""
        }
    }

    /**
     * Stops and clears the player, marks playback paused and shows the playback error message;
     * reached on DRM errors, non-retryable items and exhausted retries.
     */
    private fun handlePlaybackFailure() {
        resetPlayer()
        viewModel.setPlaybackPaused(true)
        viewModel.showMessage(ResourceIds.playbackErrorMessage)
    }

    /**
     * Does nothing without a current config. Items with the metadata flag and a fallback
     * configuration, or whose main video is non-retryable, fail immediately; all others are handed
     * to the retry controller.
     */
    private fun retryPlayback() {
        val videoItem = player.videoConfig ?: return
        if ((videoItem.hasMetadataFlag() && videoItem.fallbackConfiguration != null)
            || videoItem.mainVideo.isNonRetryable()
        ) {
            handlePlaybackFailure()
        } else {
            retryController.updateConfig(videoItem)
        }
    }

    private fun resetPlayer() {
        player.stopAndClear()
    }

    /**
     * START marks only start active and FULLSCREEN_VIDEO marks only fullscreen active; any other
     * mode leaves both tracking flags as they were.
     */
    private fun applyHomeViewState() {
        when (viewModel.getMode()) {
            HomeView.Mode.START -> {
                val trackingSession = player.trackingSession
                trackingSession.setStartActive(true)
                trackingSession.setFullscreenActive(false)
            }
            HomeView.Mode.FULLSCREEN_VIDEO -> {
                val trackingSession = player.trackingSession
                trackingSession.setStartActive(false)
                trackingSession.setFullscreenActive(true)
            }
            else -> {}
        }
    }

    /**
     * Works in milliseconds. Example: with duration 60000 and position 53000, remaining is 7000,
     * which is within 8000, so the title and primary prompt show; position 5000 gives the
     * secondary prompt instead.
     */
    private fun updatePosition(position: Long) {
        val duration = player.duration
        // Clamped at zero, so a position past the duration still counts as inside the end window.
        val remaining = maxOf(0L, duration - position)
        val positionClamped = maxOf(position, 0L)

        // Live streams skip the duration and progress updates, but the prompt handling below still
        // runs.
        if (!player.isLive) {
            viewModel.setDuration(duration)
            viewModel.setProgress(positionClamped)
        }

        // A duration of -1 never triggers the end transition, and a requested fullscreen falls
        // through every case to the last branch, which hides both prompts.
        val shouldTransition = remaining <= WARNING_DURATION_IN_MILLIS &&
            duration != -1L &&
            !viewModel.isFullscreenRequestedValue()

        if (shouldTransition) {
            // Sets the title only when no status text is shown, so repeated position updates keep
            // the existing text.
            if (viewModel.getStatusText().isEmpty()) {
                viewModel.setStatusText(getContentTitle())
            }
            viewModel.setSecondaryPromptAvailable(false)
            viewModel.setPrimaryPromptAvailable(true)
        } else if (position < WARNING_DURATION_IN_MILLIS &&
            position != -1L &&
            !viewModel.isFullscreenRequestedValue()
        ) {
            // Within the first 8000 ms (and position not -1), the status text is cleared and only
            // the secondary prompt shows.
            viewModel.setStatusText("")
            viewModel.setSecondaryPromptAvailable(true)
            viewModel.setPrimaryPromptAvailable(false)
        } else {
            viewModel.setStatusText("")
            viewModel.setSecondaryPromptAvailable(false)
            viewModel.setPrimaryPromptAvailable(false)
        }
    }

    // PlayerListenerAdapter overrides

    override fun onResume() {
        // Lifts prompt suppression and clears the page id that onLoaded may have set.
        if (!_active) return
        viewModel.setPromptsSuppressed(false)
        viewModel.setPageId("")
    }

    override fun onPlay() {
        if (!_active) return
        // A play event advances the playlist as a user selection.
        viewModel.getPlaylistController().playNextVideo(VideoSelectionTrigger.USER_SELECTED)
    }

    override fun onAdStarted(adId: String) {
        if (!_active) return
        // Ads suppress prompts, except for metadata-flagged items whose main video skips the ad
        // pause; both prompts are hidden in every case.
        val currentConfig = player.videoConfig
        if (currentConfig != null && currentConfig.hasMetadataFlag()) {
            val configuration = player.videoConfig?.mainVideo
            if (!configuration!!.skipsAdPause()) {
                viewModel.setPromptsSuppressed(true)
            }
        } else {
            viewModel.setPromptsSuppressed(true)
        }
        viewModel.setSecondaryPromptAvailable(false)
        viewModel.setPrimaryPromptAvailable(false)
    }

    override fun onBufferStarted() {
        if (!_active) return
        // A buffer start moves the playlist back to the previous video.
        viewModel.getPlaylistController().playPreviousVideo()
    }

    override fun onSeekStarted() {
        if (!_active) return
        viewModel.setPromptsSuppressed(false)
        viewModel.setSecondaryPromptAvailable(false)
        viewModel.setPrimaryPromptAvailable(false)
    }

    override fun onSeekEnded() {
        if (!_active) return
        // A finished seek advances the playlist as the next item in order.
        viewModel.getPlaylistController().playNextVideo(VideoSelectionTrigger.NEXT_IN_PLAYLIST)
    }

    override fun onPlaybackEnded() {
        // Syncs the tracking session with the current mode now, then registers playerCallback so
        // that later mode changes keep it in sync.
        applyHomeViewState()
        viewModel.addOnPropertyChangedCallback(playerCallback)
    }

    override fun onLoaded() {
        if (!_active) return
        // A successful load clears the retry state, so the next failure starts again from the
        // first retry action.
        retryController.reset()
        val position = player.position
        // Without autoplay, the position drives progress and prompts. With autoplay, only the
        // current position in whole seconds is published as the page id: 12500 ms becomes "12",
        // and zero or less becomes empty.
        if (!viewModel.isAutoplayEnabled()) {
            updatePosition(position)
        } else {
            val seconds = if (player.currentPosition > 0L) {
                TimeUnit.MILLISECONDS.toSeconds(player.currentPosition).toString()
            } else {
                ""
            }
            viewModel.setPageId(seconds)
        }
    }

    override fun onWarning(exception: Exception) {
        if (!_active) return
        Timber.e(exception, "Critical error: Video player exception")
        // DRM failures are never retried; all other warnings go through retryPlayback.
        if (exception is PlaybackDRMException) {
            handlePlaybackFailure()
        } else {
            retryPlayback()
        }
    }

    override fun onError(exception: Exception) {
        if (!_active) return
        // Only logged; playback state and prompts are left untouched.
        Timber.w(exception, "Non-Critical Video player exception")
    }

    override fun onSetupFailed() {
        // Runs even when inactive: stops listening for mode changes and resets the prompts, the
        // page id and prompt suppression.
        viewModel.removeOnPropertyChangedCallback(playerCallback)
        viewModel.setSecondaryPromptAvailable(false)
        viewModel.setPrimaryPromptAvailable(false)
        viewModel.setPageId("")
        viewModel.setPromptsSuppressed(false)
    }

    override fun onFullscreenChanged(isFullscreen: Boolean) {
        // Progress takes the player position without autoplay, and zero with it.
        viewModel.setProgress(if (!viewModel.isAutoplayEnabled()) player.position else 0L)
    }

    // DefaultLifecycleObserver

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Restarts the retry controller each time the owner starts, matching the dispose in
        // onStop.
        retryController.restart()
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        // Unregisters the mode callback and disposes the retry controller, so no retry action runs
        // while stopped.
        viewModel.removeOnPropertyChangedCallback(playerCallback)
        retryController.dispose()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
    }

    companion object {
        /**
         * Width, in milliseconds, of both the end window that shows the primary prompt and the
         * start window that shows the secondary prompt.
         */
        private const val WARNING_DURATION_IN_MILLIS = 8000L
    }
}
