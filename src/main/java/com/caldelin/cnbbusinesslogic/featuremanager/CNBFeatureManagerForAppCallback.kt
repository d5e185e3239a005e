/*
 * Defines what the app supplies to the feature manager: a debug log sink and nullable lookups for
 * CNBPageNaviManager and CNBTrackingManager.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager

interface CNBFeatureManagerForAppCallback
{
	// debug function
	fun featureManagerDebugLog(log: String)

	// get objects
	fun getPageNaviManager(): CNBPageNaviManager?
	fun getTrackingMgr(): CNBTrackingManager?
}
