package com.caldelin.cnbbusinesslogic.featuremanager

/**
 * One entry from the feature flag file, looked up by featureFlagKey.
 */
class CNBFeatureFlagNode
{
	// active flags
	var featureFlagKey = ""
	var featureEnabled = false

	// possible extra information preferred in map
	var extraParams: Map<String, Any> = mapOf()
}
