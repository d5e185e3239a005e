/*
 * A read-only view of navigation: the tree root, the current page node and the video playing now.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.common

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

interface CNBPageNaviManager {
    val rootNode: CNBPageNode?
    val currentPageNode: CNBPageNode?
    val nowPlayingVideoItem: CNBVideoItem?
}
