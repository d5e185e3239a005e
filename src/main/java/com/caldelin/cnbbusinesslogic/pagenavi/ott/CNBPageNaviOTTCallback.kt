/*
 * Contract for the object assigned as CNBPageNaviManagerOTT.delegate. It receives lifecycle
 * notices, page moves, video playback and feed update, injection and removal requests. It also
 * answers queries for default or preferred videos and row positions.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode

interface CNBPageNaviOTTCallback {

    fun pageNavi_getDefaultVideo(): CNBPreferredVideo?

    fun pageNavi_degugLog(log: String)

    fun pageNavi_Started()

    fun pageNavi_Ended()

    /**
     * Both row indices are nullable, so the delegate must handle playback with no known row.
     */
    fun pageNavi_PlayVideo(
        videoItem: CNBVideoItem,
        nowPlayingPageNode: CNBPageNode?,
        nowPlayingRowIndex: Int?,
        preferredRowIndex: Int?,
    )

    fun pageNavi_GotoNewPage(
        pageNode: CNBPageNode, selectedItem: CNBBaseItem?, isFinalDest: Boolean
    )

    fun pageNavi_GotoPrevPage(pageNode: CNBPageNode, historyNode: CNBVisitHistoryNode)

    fun pageNavi_Error()

    fun pageNavi_FeedNeedToBeUpdated(pageNode: CNBPageNode)

    fun pageNavi_GotoExit()

    // for ott
    fun pageNavi_FeedNeedToBeInjected(
        pageNode: CNBPageNode, rowIndex: Int, selectedItem: CNBBaseItem
    )

    /**
     * Both the item and the returned video may be null, so the delegate can decline to prefer any
     * video.
     */
    fun pageNavi_getPreferredVideo(pageNode: CNBPageNode, item: CNBBaseItem?): CNBPreferredVideo?

    fun pageNavi_getRowIndexByVideoItem(
        targetPageNode: CNBPageNode,
        videoItem: CNBVideoItem
    ): Int

    fun pageNavi_InjectedFeedNeedToBeRemoved(
        pageNode: CNBPageNode, rowIndex: Int
    )
}
