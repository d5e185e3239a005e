/*
 * Entry points for app-level events, each with a string-keyed parameter map.
 */
package com.caldelin.cnbbusinesslogic.app.common

interface CNBAppEventReceiver {
    fun appEvent_ChromeCast(params: Map<String, Any>)
    fun appEvent_Belsario(params: Map<String, Any>)
    fun appEvent_PictureInPicture(params: Map<String, Any>)
}
