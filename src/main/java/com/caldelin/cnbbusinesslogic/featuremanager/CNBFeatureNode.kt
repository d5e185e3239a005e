/*
 * Holds one experiment result; isActiveFeatureVariation matches nodes on experimentKey and
 * variationKey.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

class CNBFeatureNode
{
	var experimentKey: String = ""
	var enabled: Boolean = false
	var featureType: String = ""
	var variationKey: String = ""
}
