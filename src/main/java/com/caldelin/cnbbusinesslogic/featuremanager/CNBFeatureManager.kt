/*
 * Acts as a thin front for CNBFeatureManagerImpl. The constructor builds one implementation around
 * the app callback, and every method forwards to it. Data only appears after the didReceive
 * methods are called, and setEnabledFeatures must run before the experiment feed arrives.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

class CNBFeatureManager(appCallback: CNBFeatureManagerForAppCallback?)
{
	private var featureManagerImpl: CNBFeatureManagerImpl? = null

	init {
		featureManagerImpl = CNBFeatureManagerImpl(appCallback)
	}

	fun getUniqueUserId(): String?
	{
		return this.featureManagerImpl?.getUniqueUserId()
	}

	fun setEnabledFeatures(features: List<String>?)
	{
		this.featureManagerImpl?.setEnabledFeatures(features)
	}

	fun getAllActiveFeatures(): List<CNBFeatureNode>?
	{
		return this.featureManagerImpl?.getAllActiveFeatures()
	}

	/**
	 * The implementation always answers true or false, so a null here comes only from the safe
	 * call.
	 */
	fun isActiveFeatureVariation(experimentKey: String, variationKey: String): Boolean?
	{
		return this.featureManagerImpl?.isActiveFeatureVariation(experimentKey, variationKey)
	}

	fun getExtraParamsForFeatureFlag(featureFlagKey: String): Map<String, Any>?
	{
		return this.featureManagerImpl?.getExtraParamsForFeatureFlag(featureFlagKey)
	}

	fun didReceiveFusionOptimizelyFeed(json: Any?)
	{
		this.featureManagerImpl?.didReceiveFusionOptimizelyFeed(json)
	}

	fun didReceiveFeatureFlagJsonFile(json: Any?)
	{
		this.featureManagerImpl?.didReceiveFeatureFlagJsonFile(json)
	}

	fun getAllActiveFeatureFlags(): List<String>?
	{
		return this.featureManagerImpl?.getAllActiveFeatureFlags()
	}

	/**
	 * Null means no flag file is loaded or the key is unknown, while false means the flag exists
	 * but is disabled.
	 */
	fun isActiveFeatureFlag(featureFlagKey: String): Boolean?
	{
		return this.featureManagerImpl?.isActiveFeatureFlag(featureFlagKey)
	}
}
