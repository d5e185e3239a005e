/*
 * App-side hooks: open a new page for a node, react to the app becoming active, run a deep link,
 * handle a selected pod with its row and column, and update a node's tracking.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

interface CNBPageNaviMobileForAppCallback {
    fun pageNaviMobile_GotoNewPage(params: Map<String, Any>?, node: CNBPageNode)
    fun pageNaviMobile_applicationDidBecomeActive(params: Map<String, Any>?)
    fun pageNaviMobile_executeDeepLink(deeplinkItem: CNBDeeplinkItem)
    fun pageNaviMobile_PodSelected(selectedItem: CNBBaseItem, rowIndex: Int?, colIndex: Int?)
    fun pageNaviMobile_needToUpdateTracking(node: CNBPageNode, trackingInfo: Map<String, Any>)
}
