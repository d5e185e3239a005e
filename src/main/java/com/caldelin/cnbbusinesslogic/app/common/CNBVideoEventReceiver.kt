/*
 * Callbacks for playback and ad lifecycle changes, each passing the affected video item;
 * CNBAppManager.getVideoEventReceiver returns the app through this interface.
 */
package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

interface CNBVideoEventReceiver {
    fun videoEvent_didStartVideo(videoItem: CNBVideoItem)
    fun videoEvent_didFinishVideo(videoItem: CNBVideoItem)
    fun videoEvent_didPauseVideo(videoItem: CNBVideoItem)
    fun videoEvent_didResumeVideo(videoItem: CNBVideoItem)
    fun videoEvent_didStartAd(videoItem: CNBVideoItem)
    fun videoEvent_didEndAd(videoItem: CNBVideoItem)
}
