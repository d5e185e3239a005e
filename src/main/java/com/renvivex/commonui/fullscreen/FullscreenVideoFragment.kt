package com.renvivex.commonui.fullscreen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.video.PlaylistNavigator
import app.video.VideoSummaryBundle
import app.video.VideoViewModel
import app.viewmodel.ViewModelFactory
import com.caldelin.ott.R
import com.renvivex.commonui.widgets.VideoPlayerView
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The full-screen player destination (`videoPlayerDestination`). Its arguments are a
 * [VideoSummaryBundle]; [VideoViewModel] loads the summary's item and plays it through the player
 * controller, which draws in this screen's [VideoPlayerView]; the view shows the view model's
 * loading state and a live item's pre-event countdown. The view model follows the view's lifecycle.
 */
class FullscreenVideoFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    lateinit var viewModel: VideoViewModel
        private set

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fullscreen_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)[VideoViewModel::class.java]
        val summary = VideoSummaryBundle(arguments ?: Bundle()).videoItemSummary
        viewModel.playbackSession = summary
        summary?.playlistVideoIds?.let {
            viewModel.playlistNavigator = PlaylistNavigator(it, viewModel.viewingSession)
        }
        val playerView = view.findViewById<VideoPlayerView>(R.id.video_player_view)!!
        viewModel.videoPlayer.observe(viewLifecycleOwner) { player -> playerView.setVideoPlayerProxy(player) }
        viewModel.loading.observe(viewLifecycleOwner) { playerView.showBuffering = it }
        viewModel.subtitleLive.observe(viewLifecycleOwner) { playerView.eventTitle = it }
        viewModel.countdownLive.observe(viewLifecycleOwner) { playerView.setCountdownValue(it) }
        viewModel.countdownVisibility.observe(viewLifecycleOwner) { if (it) playerView.showCountdown() else playerView.hideCountdown() }
        playerView.requestFocus()
        viewLifecycleOwner.lifecycle.addObserver(viewModel)
        viewModel.resetPlayback()
    }
}
