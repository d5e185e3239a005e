/*
 * Receives page navigation events: start and end, moving to a previous or new page, video
 * playback, feed update requests, and errors.
 */
package com.caldelin.cnbbusinesslogic.pages

import com.caldelin.cnbbusinesslogic.items.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.CNBVideoItem

interface CNBPageNaviCallback {
    fun pageNavi_Started()
    fun pageNavi_GotoPrevPage(pageNode: CNBPageNode)
    fun pageNavi_GotoNewPage(pageNode: CNBPageNode, selectedItem: CNBBaseItem)
    fun pageNavi_PlayVideo(videoItem: CNBVideoItem)
    fun pageNavi_FeedNeedToBeUpdated(pageNode: CNBPageNode)
    fun pageNavi_Ended()
    fun pageNavi_Error()
}
