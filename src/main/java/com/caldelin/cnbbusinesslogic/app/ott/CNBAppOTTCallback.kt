package com.caldelin.cnbbusinesslogic.app.ott

import com.caldelin.cnbbusinesslogic.app.common.CNBAppCallback
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

/**
 * May need to overwrite for necessary functionality for diff platforms (Android, iOS ...)
 */
interface CNBAppOTTCallback : CNBAppCallback {
    /**
     * isEndOfVideo is true only when no next video existed and the default video is used.
     */
    fun didStartAutoNextVideoPlay(videoItem: CNBVideoItem, isEndOfVideo: Boolean) // Notifies that the next video starts automatically.
}
