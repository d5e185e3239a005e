/*
 * Reads viewability settings from a map whose values are strings, converting enable to Boolean and
 * both timeouts to Double. Parsing succeeds only when all five fields are non-null afterwards.
 * Fields are never cleared, so values from an earlier call also count.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

class CNBViewabilityObject : CNBBaseItem {

    var enabled: Boolean? = null
    var idleTimeout: Double? = null
    var playbackTimeout: Double? = null
    var idleMsg: String? = null
    var playbackMsg: String? = null

    override var userInfo: MutableMap<String, Any>? = null

    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        (dic["enable"] as? String)?.let {
            // toBoolean gives true only for "true" in any case; any other text gives false, which
            // still counts as set.
            this.enabled = it.toBoolean()
        }
        (dic["idle-timeout"] as? String)?.let {
            this.idleTimeout = it.toDouble()
        }
        (dic["playback-timeout"] as? String)?.let {
            this.playbackTimeout = it.toDouble()
        }
        (dic["idle-copy"] as? String)?.let {
            this.idleMsg = it
        }
        (dic["playback-copy"] as? String)?.let {
            this.playbackMsg = it
        }
        return if (this.enabled != null && this.idleTimeout != null && this.playbackTimeout != null && this.idleMsg != null && this.playbackMsg != null)
            true else {
            print("CNBViewabilityObject parsing error - updateWithDictionary")
            false
        }
    }

    override val itemIdentifier: String? get() {
        // A fixed identifier, the same for every instance.
        return "CNBViewabilityObject"
    }
}
