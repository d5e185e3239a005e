/*
 * Declares the hooks a navigation client implements, one for each stage it can be told it entered.
 * Each receives the requested item, possibly null; six also get the response data, and three
 * return a Boolean to the caller.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

interface CNBPageNaviMobileCallback {
    fun enteredRequestingNetworkCall(requestedItem: CNBBaseItem?, endPoint: String?): Boolean
    fun enteredLoadingOnWebView(requestedItem: CNBBaseItem?, webUrlToLoad: String?): Boolean
    fun enteredRenderVideoView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)
    fun enteredInstantiatePage(requestedItem: CNBBaseItem?): Boolean
    /**
     * The only hook that takes a tab index.
     */
    fun enteredNavigateToFrontDoorTab(tabId: Int, selectPodItem: CNBBaseItem?)

    fun enteredLoaded(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)
    fun enteredRenderOnNativeView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)
    fun enteredRenderOnWebView(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)
    fun enteredFinished(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)
    fun enteredError(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?)
}
