/*
 * Lets an app pass debug log text back to its host.
 */
package com.caldelin.cnbbusinesslogic.app.common

interface CNBAppCallback {
    fun appDebugLog(log: String)
}
