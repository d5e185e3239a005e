/*
 * Declares the viewability dialog events for idle, playback and user dismissal, each carrying a
 * parameter map.
 */
package com.caldelin.cnbbusinesslogic.app.ott

interface CNBOTTEventReciever {
    fun videoEvent_ViewabilityDialogForIdle(params: Map<String, Any>)
    fun videoEvent_ViewabilityDialogForPlayback(params: Map<String, Any>)
    fun videoEvent_ViewabilityDialogUserDismissed(params: Map<String, Any>)
}
