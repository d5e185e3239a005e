/*
 * Shows a prompt asking whether the user is still watching a game and reports how it closed to the
 * parent under the "watchtimeout.result" key. onCreateView reads the game's title and id from the
 * arguments and wires the view model's confirm, cancel and timeout callbacks to dismiss the
 * dialog. The countdown runs only while the dialog is resumed, since onResume starts it and
 * onPause dismisses the dialog. onDismiss stops the view model, picks one outcome into a fresh
 * ViewingState, logs it, and publishes it as a fragment result.
 */
package com.renvivex.commonui.dialog.timeout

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
import databinding.WatchTimeoutPromptBinding
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import app.resources2.LayoutIds
import app.resources2.StyleIds
import androidx.fragment.app.setFragmentResult
import app.timeout.GameInfo
import app.timeout.ViewingState
import app.timeout.WatchTimeoutPrompt
import app.viewmodel.ViewModelFactory

class WatchTimeoutPromptDialogFragment : DialogFragment() {
    /**
     * Cleared in onDestroyView, so every later use goes through safe calls.
     */
    private var viewModel: WatchTimeoutPrompt? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Holds the game title and id for analytics, plus whether confirm was pressed, which onDismiss
     * reads to tell a Yes answer from a back press.
     */
    private var trackingData: TrackingData? = null
    /**
     * Created anew in each onCreateView, so every dismissal reports only the flags set by that
     * showing.
     */
    private lateinit var result: ViewingState

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding =
            DataBindingUtil.inflate<WatchTimeoutPromptBinding>(
                inflater,
                LayoutIds.watchTimeoutPrompt,
                container,
                false
            )
        // Starts with no outcome flags set; onDismiss sets exactly one of them.
        result = ViewingState()
        val gameInfo = GameInfo(arguments ?: Bundle.EMPTY)
        trackingData = TrackingData(gameInfo.title, gameInfo.gameId)
        val viewModel = ViewModelProvider(this, viewModelFactory)
            .get(WatchTimeoutPrompt::class.java)
        // Confirm records the Yes click before dismissing, because onDismiss has no other way to
        // tell it from cancel.
        viewModel.setOnConfirm {
            trackingData?.setYesButtonClicked(true)
            dismiss()
        }
        // Cancel and timeout share one handler that only dismisses; onDismiss tells them apart
        // through isTimedOut().
        val cancel = {
            dismiss()
        }
        viewModel.setOnCancel(cancel)
        viewModel.setOnTimeout(cancel)

        this.viewModel = viewModel
        binding.viewModel = viewModel

        analyticsTracker.trackStillWatchingImpression(
            trackingData?.getTitle(), trackingData?.getGameId(), "main"
        )
        return binding.root
    }

    override fun onDestroyView() {
        viewModel = null
        super.onDestroyView()
    }

    /**
     * Leaving the screen closes the prompt instead of keeping it open in the background; the
     * state-loss variant still works after state has been saved.
     */
    override fun onPause() {
        dismissAllowingStateLoss()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel?.start()
    }

    override fun onDismiss(dialog: DialogInterface) {
        viewModel?.stop()
        // Record how the prompt was closed and report it
        when {
            viewModel?.isTimedOut() == true -> {
                result.notWatching = true
            }
            viewModel?.isConfirmed() == true -> {
                result.dontAskAgain = true
                analyticsTracker.trackStillWatchingDontAsk(
                    trackingData?.getTitle(), trackingData?.getGameId(),  "main"
                )
            }
            trackingData?.isYesButtonClicked() == true -> {
                result.stillWatching = true
                analyticsTracker.trackStillWatchingYes(
                    trackingData?.getTitle(), trackingData?.getGameId(),  "main"
                )
            }
            else -> {
                // Any close not caught above, such as the back button, is treated as still
                // watching and logged as a back press.
                result.stillWatching = true
                analyticsTracker.trackStillWatchingBack(
                    trackingData?.getTitle(), trackingData?.getGameId(),  "main"
                )
            }
        }
        setFragmentResult("watchtimeout.result", result.toBundle())
        super.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so both injected fields are set before any later
        // lifecycle call uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, StyleIds.watchTimeoutPrompt)
    }

    private data class TrackingData(
        private val title: String?,
        private val gameId: String?,
        private var yesButtonClicked: Boolean = false
    ) {
        fun getTitle(): String? = title

        fun getGameId(): String? = gameId

        fun isYesButtonClicked(): Boolean = yesButtonClicked

        fun setYesButtonClicked(yesButtonClicked: Boolean) {
            this.yesButtonClicked = yesButtonClicked
        }
    }
}
