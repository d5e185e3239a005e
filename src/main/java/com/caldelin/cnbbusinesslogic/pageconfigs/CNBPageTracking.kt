/*
 * Pairs a page tracking id with an optional map of common tracking values.
 */
package com.caldelin.cnbbusinesslogic.pageconfigs

class CNBPageTracking(
    var pageTrackingId: String,
) {
    var common: Map<String, Any>? = null
}
