/*
 * Shows details of an upcoming live event and tells the parent, under the "upcoming.event" key,
 * whether the user picked an item to play. The page, video and channel ids come from the arguments
 * and are passed to a LiveItemPresenter, which is also added as an observer of this fragment's
 * lifecycle. Picking an item copies ids from the presenter into a PlaybackState. onDismiss always
 * publishes that state, so closing without a pick sends a fresh PlaybackState with no selection
 * recorded.
 */
package com.renvivex.commonui.dialog.upcoming

import analytics.tracking.AnalyticsTracker
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import databinding.UpcomingEventBinding
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import app.livestream.LiveItemPresenter
import app.livestream.PlaybackState
import app.livestream.VideoIdentifiers
import app.resources2.LayoutIds
import app.resources2.StyleIds
import androidx.fragment.app.setFragmentResult

class UpcomingEventDialogFragment : DialogFragment() {
    private lateinit var viewModel: LiveItemPresenter

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private lateinit var result: PlaybackState

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        result = PlaybackState()
        val binding =
            DataBindingUtil.inflate<UpcomingEventBinding>(
                inflater,
                LayoutIds.upcomingEvent,
                container,
                false
            )
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(LiveItemPresenter::class.java)
        // Missing arguments or ids become empty strings, so the presenter's setters never receive
        // null.
        val bundle = arguments ?: Bundle.EMPTY
        val videoIdentifiers = VideoIdentifiers(bundle)
        viewModel.setNetworkId(videoIdentifiers.pageId ?: "")
        viewModel.setAssetId(videoIdentifiers.videoId ?: "")
        viewModel.setStationId(videoIdentifiers.channelId ?: "")
        // The layout root must be an UpcomingEventView; it owns the dismiss trigger hooked up
        // below.
        val upcomingEventView = binding.root as UpcomingEventView
        upcomingEventView.setOnDismiss {
            // After state is saved, dismiss() would throw, so a close request at that point is
            // ignored.
            if (!isStateSaved) {
                dismiss()
            }
        }
        setVideoSelectionListener()
        attachViewModelLifecycle()
        binding.viewModel = viewModel

        analyticsTracker.trackUpcomingEventPage(
            viewModel.subtitle, viewModel.pageId
        )
        return upcomingEventView
    }

    private fun attachViewModelLifecycle() {
        // Removing first means the presenter is registered once even if this runs again for a
        // recreated view.
        lifecycle.removeObserver(viewModel)
        lifecycle.addObserver(viewModel)
    }

    private fun setVideoSelectionListener() {
        // Only the fields set here change in result; a dismissal with no pick leaves them at their
        // defaults.
        viewModel.setItemListener { _ ->
            result.transitionToNext = true
            result.pageId = viewModel.networkId
            result.videoId = viewModel.assetId
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Sent on every dismissal, whether or not an item was picked.
        setFragmentResult("upcoming.event", result.toBundle())
        super.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, StyleIds.upcomingEvent)
    }
}
