/*
 * Declares a single callback that returns a non-null String user id.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

interface CNBFeatureManagerCallback
{
	fun feature_getUniqeUserId(): String
}
