/*
 * Wraps a VideoPlayerControlsView that is inflated lazily from a ViewStub. It exposes playback
 * state as observable values and forwards UI commands to the controls. Most commands inflate the
 * stub on first use, and after that they go straight to the inflated view. On inflation, the
 * optional inflate listener receives the new view, then each observable value is refreshed.
 */
package com.renvivex.commonui.widgets

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import app.resources2.ViewIds
import app.time.ObservableValue

class VideoPlayerControlsHolder(parentViewGroup: ViewGroup) {

    val playing = ObservableValue(false)
    val buffering = ObservableValue(false)
    val enabled = ObservableValue(true)
    val title = ObservableValue<CharSequence>("")
    val position = ObservableValue(0L)
    val duration = ObservableValue(0L)

    /**
     * Reading this inflates the controls if needed. It is true only while the inflated controls
     * report seeking, and false when no stub was found.
     */
    val locked: Boolean
        get() {
            if (controlsView == null) {
                inflateControls()
            }

            return controlsView?.isSeeking() ?: false
        }

    private var controlsStub: ViewStub? = null

    private var controlsView: VideoPlayerControlsView? = null

    private var inflateListener: ((VideoPlayerControlsView) -> Unit)? = null

    init {
        controlsStub =
            parentViewGroup.findViewById(ViewIds.videoControlsStub) as ViewStub?

        controlsStub?.setOnInflateListener { _, inflated ->
            inflateListener?.invoke(inflated as VideoPlayerControlsView)

            // Push the current values to the freshly inflated controls.
            playing.refresh()
            buffering.refresh()
            buffering.refresh()
            enabled.refresh()
            title.refresh()
            position.refresh()
            duration.refresh()
        }
    }

    /**
     * Runs only while the stub is held. Clearing it afterwards makes later calls no-ops, because a
     * ViewStub can be inflated only once. The inflate listener fires inside inflate(), before
     * controlsView is assigned.
     */
    private fun inflateControls() {
        controlsStub?.let {
            controlsView = it.inflate() as VideoPlayerControlsView
            controlsStub = null
        }
    }

    fun isControlsShown() = controlsView?.let { it.visibility == View.VISIBLE } ?: false

    fun toggleControls() {
        if (controlsView == null) {
            inflateControls()
        }

        controlsView?.focusPlayPause()
    }

    fun setControlsAlpha(alpha: Float) {
        if (controlsView == null) {
            inflateControls()
        }

        controlsView?.alpha = alpha
    }

    fun setInflateListener(listener: ((VideoPlayerControlsView) -> Unit)?) {
        inflateListener = listener
    }

    /**
     * Does not inflate, so before the controls exist the bitmap is dropped.
     */
    fun setSeekThumbnail(bitmap: Bitmap?) {
        controlsView?.setSeekThumbnail(bitmap)
    }

    fun setControlsVisible(visible: Boolean) {
        // Hiding controls that were never inflated returns early, so the stub is never inflated
        // just to be hidden.
        if (!visible && controlsStub != null) return

        inflateControls()
        controlsView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun resetControls() {
        if (controlsView == null) {
            inflateControls()
        }
        controlsView?.onPlayPauseTapped()
    }
}
