/*
 * Declares the contract for an app object. It receives video events and feature-manager callbacks,
 * and holds a debug callback plus optional page-navigation, tracking and feature managers. The
 * three initialize methods create those managers.
 */
package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManagerForAppCallback
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingVendorFactory

interface CNBApp:
    CNBVideoEventReceiver,
    CNBFeatureManagerForAppCallback
{
    var appCallback: CNBAppCallback?
    var pageNavManager: CNBPageNaviManager?
    var trackingManager: CNBTrackingManager?
    var featureManager: CNBFeatureManager?

    fun initialzePageNaviManager(rootPageNode: CNBPageNode?)
    fun initializeTrackingManager(factory: CNBTrackingVendorFactory?)
    fun initializeFeatureManager()
}
