/*
 * Contract for the object assigned as appDelegate, receiving app-level events: activation
 * parameters, exit, page moves, pod selection and deep-link execution.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode

interface CNBPageNaviOTTForAppCallback {

    fun pageNavi_applicationDidBecomeActive(params: Map<String, Any>?)

    fun pageNavi_GotoExit()

    /**
     * Same signature as in CNBPageNaviOTTCallback, so one class implementing both interfaces
     * satisfies each with a single method.
     */
    fun pageNavi_GotoNewPage(
        pageNode: CNBPageNode, selectedItem: CNBBaseItem?, isFinalDest: Boolean
    )

    fun pageNavi_GotoPrevPage(pageNode: CNBPageNode, historyNode: CNBVisitHistoryNode)

    fun someFunctionHere()

    fun pageNavi_PodSelected(item: CNBBaseItem, rowIndex: Int?, colIndex: Int?)

    fun pageNavi_executeDeepLink(item: CNBDeeplinkItem)
}
