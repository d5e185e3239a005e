/*
 * Tracks the video being played and the list it came from, so each getNextVideo call can return
 * the item that follows the current one. Callers store state through updateItemList, getNextVideo
 * moves curVideoItem forward, and both values are cleared by reset once no next video is found.
 * The default video is stored separately and survives reset.
 */
package com.caldelin.cnbbusinesslogic.app.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType

/**
 * Keeps the current video and its playlist to pick the next video to play
 */
object CNBVideoPlaybackManager {

    private var itemList: List<CNBBaseItem>? = null
    private var curVideoItem: CNBVideoItem? = null
    @JvmStatic
    private var defaultVideoItem: CNBVideoItem? = null

    /**
     * A null argument leaves that stored value unchanged, so the video and the list can be updated
     * independently.
     */
    @JvmStatic
    fun updateItemList(videoItem: CNBVideoItem?, itemList: List<CNBBaseItem>?) {
        videoItem?.let { curVideoItem = it }
        itemList?.let { this.itemList = it }
    }

    @JvmStatic
    private fun _getNextVideo(playlist: List<CNBBaseItem>, atIndex: Int): CNBVideoItem? {
        // Returns the item at atIndex + 1 in itemList if that index exists and holds a
        // CNBVideoItem. For example, with lastIndex 2, atIndex 1 gives index 2, while atIndex 2
        // gives null.
        if (itemList.isNullOrEmpty().not() && itemList!!.lastIndex > atIndex) {
            return itemList?.get(atIndex + 1) as? CNBVideoItem
        }
        return null
    }

    /**
     * Public Functions
     */

    /**
     * Get next video from playlist
     * @return Possible next video in playlist
     */
    @JvmStatic
    fun getNextVideo(): CNBVideoItem? {
        if (curVideoItem == null || itemList.isNullOrEmpty()) {
            reset()
            return null
        }

        itemList?.forEachIndexed { index, cnbBaseItem ->
            val cnbItem = cnbBaseItem as? CNBVideoItem ?: return@forEachIndexed

            // DVR items are matched by URL, all others by MPX reference id
            val isMatch = if (cnbItem.videoType == CNBVideoType.dvr) {
                cnbItem.videoUrl != null && cnbItem.videoUrl == curVideoItem?.videoUrl
            } else {
                cnbItem.mpxRefId == curVideoItem?.mpxRefId
            }

            // If the following item is not a video, the loop keeps scanning for a later match. So
            // with list [A, ad, B] and current A, the call ends in reset and returns null.
            if (isMatch) {
                itemList?.let {
                    _getNextVideo(it, index)?.let {
                        curVideoItem = it
                        return it
                    }
                }
            }
        }

        reset()
        return null
    }

    @JvmStatic
    fun getDefaultVideoItem(): CNBVideoItem? {
        return defaultVideoItem
    }

    @JvmStatic
    fun reset() {
        curVideoItem = null
        itemList = null
    }

    @JvmStatic
    fun setDefaultVideoItem(videoItem: CNBVideoItem) {
        defaultVideoItem = videoItem
    }

}
