package com.renvivex.commonui.fullscreen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.video.PlaylistNavigator
import app.video.VideoSummaryBundle
import app.video.VideoViewModel
import app.viewmodel.ViewModelFactory
import com.caldelin.ott.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The full-screen player destination (`videoPlayerDestination`). Its arguments are a
 * [VideoSummaryBundle]; [VideoViewModel] loads the summary's item and plays it through the player
 * controller, which draws on this screen's surface. The view model follows the view's lifecycle.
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
        val surface = view.findViewById<SurfaceView>(R.id.fullscreenVideoSurface)
        val adContainer = view.findViewById<ViewGroup>(R.id.fullscreenAdContainer)
        viewModel.playbackState.observe(viewLifecycleOwner) { player ->
            player.setSurface(surface)
            player.attachToContainer(adContainer)
        }
        viewLifecycleOwner.lifecycle.addObserver(viewModel)
        viewModel.resetPlayback()
    }
}
