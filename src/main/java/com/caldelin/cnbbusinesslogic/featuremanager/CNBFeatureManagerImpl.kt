/*
 * Holds feature state from two inputs: an experiment feed parsed into activeFeatures, and a flag
 * file parsed into activeFeatureFlags. The query methods scan these lists in order and return the
 * first match. A feed that arrives before setEnabledFeatures is dropped. After a feed parses
 * successfully, the lists are reported as a "fusionOptimizely" app event through the tracking
 * manager.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeatureFlagFileParser
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFusionOptimizelyFeedParser
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager
import com.caldelin.cnbbusinesslogic.utils.toListMapWithObject
import com.caldelin.cnbbusinesslogic.utils.toMapWithObject

class CNBFeatureManagerImpl(private var appCallback: CNBFeatureManagerForAppCallback?)
{
	private var uniqueUserId: String? = null
	private var enabledFeatures: List<String>? = null
	private var activeFeatures: List<CNBFeatureNode>? = null
	private var activeFeatureFlags: List<CNBFeatureFlagNode>? = null

	// - required App Internal Calls -

	fun didReceiveFusionOptimizelyFeed(json: Any?)
	{
		// This check runs before the clearing step, so a feed that arrives too early leaves the
		// earlier activeFeatures untouched.
		if (this.enabledFeatures == null)
		{
			this.appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  enabledFeatures is null.")
			return
		}

		// The list is cleared before validation, so a null, malformed or unparsable feed leaves no
		// features instead of stale ones.
		this.activeFeatures = null

		if (json == null)
		{
			this.appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  json is null.")
			return
		}

		val listMap = toListMapWithObject(json)
		if (listMap == null)
		{
			this.appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  listMap is null.")
			return
		}

		val parser = CNBFusionOptimizelyFeedParser()
		// A false result returns early, leaving activeFeatures null.
		if (parser.executeFusionOptimizelyParser(listMap, null) == false)
		{
			this.appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  parsing error.")
			return
		}

		activeFeatures = parser.features
		if (activeFeatures == null)
		{
			this.appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  activeFeatures is null.")
			return
		}

		// send a tracking
		val trackingMgr: CNBTrackingManager? = this.appCallback?.getTrackingMgr()
		val pageNaviMgr: CNBPageNaviManager? = this.appCallback?.getPageNaviManager()

		// The features are already stored at this point; a missing manager only skips the event
		// and logs it.
		if (trackingMgr != null && pageNaviMgr != null)
		{
			val paramsMap: MutableMap<String, Any> = mutableMapOf()
			// Both lists are known to be non-null here, so the casts only widen the types to fit
			// the map.
			paramsMap["activeFeatures"] = this.activeFeatures as Any
			paramsMap["enabledFeatures"] = this.enabledFeatures as Any

			trackingMgr.notifiedAppEvent("fusionOptimizely", paramsMap, pageNaviMgr)
		}
		else
		{
			this.appCallback?.featureManagerDebugLog("- didReceiveFusionOptimizelyFeed()     ERROR!  trackingManager = null or pageNaviManager = null.")
		}
	}

	/**
	 * Unlike the feed, every failure here returns silently and keeps the previous flags;
	 * activeFeatureFlags is replaced only when parsing succeeds.
	 */
	fun didReceiveFeatureFlagJsonFile(json: Any?)
	{
		if (json == null)
		{
			return
		}

		val mapWith = toMapWithObject(json)
		if (mapWith == null)
		{
			return
		}

		val parser = CNBFeatureFlagFileParser()
		if (parser.executeParser(mapWith, null) == false)
		{
			return
		}

		val flags = parser.featureFlags
		if (flags == null)
		{
			return
		}

		this.activeFeatureFlags = flags
	}


	// - feature Manager Calls -

	// get all features
	// step 1. getAllActiveFeatures() to get all features if its Set
	// step 2. [iterate] use( isActiveFeatureVariation() ) to check the result
	// step 3. [iterate] use( getExtraParamsForFeatureFlag() ) to get extended params

	fun getAllActiveFeatures(): List<CNBFeatureNode>?
	{
		return this.activeFeatures
	}

	fun isActiveFeatureVariation(experimentKey: String, variationKey: String): Boolean
	{
		// Returns false if no feed is stored. A match needs both keys to be equal on the same
		// node.
		for (item in this.activeFeatures ?: return false)
		{
			val feature = item ?: continue

			if (feature.experimentKey.equals(experimentKey) == true && feature.variationKey.equals(variationKey) == true)
			{
				return true
			}
		}

		return false
	}

	fun getExtraParamsForFeatureFlag(featureFlagKey: String): Map<String, Any>?
	{
		// Returns the extra params of the first flag with the given key, or null if no flag file
		// is loaded or the key is absent.
		for (item in this.activeFeatureFlags ?: return null)
		{
			val featureFlag = item ?: continue

			if (featureFlag.featureFlagKey.equals(featureFlagKey) == true)
			{
				return featureFlag.extraParams
			}
		}

		return null
	}

	fun getAllActiveFeatureFlags(): List<String>?
	{
		// Returns null when no flag file was loaded, and an empty list when the file contained no
		// flags.
		if (this.activeFeatureFlags == null)
		{
			return null
		}

		val result: MutableList<String> = mutableListOf()

		for (flag in this.activeFeatureFlags ?: return null)
		{
			val curFlag = flag ?: continue
			// Keys keep the file's order, and duplicates are kept.
			result.add(curFlag.featureFlagKey)
		}

		return result
	}

	/**
	 * The answer has three states. For example, if the file holds flag "x" with featureEnabled
	 * false, "x" gives false and "y" gives null.
	 */
	fun isActiveFeatureFlag(featureFlagKey: String): Boolean?
	{
		for (item in this.activeFeatureFlags ?: return null)
		{
			val featureFlag = item ?: continue

			if (featureFlag.featureFlagKey.equals(featureFlagKey) == true)
			{
				return featureFlag.featureEnabled
			}
		}

		return null
	}

	// - feature Manager Calls -

	fun getUniqueUserId(): String?
	{
		return this.uniqueUserId
	}

	fun setEnabledFeatures(features: List<String>?)
	{
		this.enabledFeatures = features
	}
}
