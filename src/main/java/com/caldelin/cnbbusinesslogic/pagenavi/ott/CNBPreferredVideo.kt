package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

/** CNBPreferredVideo
 * Holds the preferred video item together with its row and column position.
 */
data class CNBPreferredVideo (val videoItem: CNBVideoItem, val rowIndex: Int, val colIndex: Int)
