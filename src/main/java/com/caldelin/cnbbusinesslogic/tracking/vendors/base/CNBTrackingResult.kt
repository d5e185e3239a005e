/*
 * Outcome of one tracking call; methodName and eventName must be assigned before being read.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.base

/**
 * Result of a tracking operation
 */
class CNBTrackingResult {
    var success: Boolean = true
    lateinit var methodName: String
    lateinit var eventName: String
    var params: MutableMap<String, Any>? = null
}
