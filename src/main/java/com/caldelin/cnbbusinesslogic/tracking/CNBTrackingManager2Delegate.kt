/*
 * Declares one callback that maps a URL string to a string.
 */
package com.caldelin.cnbbusinesslogic.tracking

interface CNBTrackingManager2Delegate {
    fun appendAdobeId(url: String): String
}
