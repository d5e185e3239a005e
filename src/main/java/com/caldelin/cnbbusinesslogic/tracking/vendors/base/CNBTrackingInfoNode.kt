/*
 * Holds a page's tracking data in three maps: static, common and temporary, with temporary cleared
 * by the creator before each tracking pass. getAllTracking merges them in that order, so later
 * maps win on shared keys.
 */
package com.caldelin.cnbbusinesslogic.tracking.vendors.base

/**
 * a class manage the data of tracking related.
 */
class CNBTrackingInfoNode {
    var staticInfo: MutableMap<String, Any>? = null
    var common: MutableMap<String, Any>? = null //created by updateCommonTracking
    var temporary: MutableMap<String, Any> = mutableMapOf()//cleared by resetTemporaryTrackingInfo


    /**
     * Assigns references rather than copying, so later writes through either node change both.
     */
    fun copyTrackingInfo(node: CNBTrackingInfoNode) {
        staticInfo = node.staticInfo
        common = node.common
        temporary = node.temporary
    }

    fun resetTemporaryTrackingInfo() {
        temporary.clear()
    }

    fun getAllTracking(): MutableMap<String, Any> {
        val allInfoMap: MutableMap<String, Any> = mutableMapOf()
        staticInfo?.run {
            allInfoMap.putAll(this)
        }
        common?.run {
            allInfoMap.putAll(this)
        }
        // Temporary is added last and overrides earlier maps; common pageName=A with temporary
        // pageName=B gives B.
        allInfoMap.putAll(temporary)

        return allInfoMap
    }

    //find value in common and temporary
    fun getValue(key: String): Any? {
        // Unlike getAllTracking, common is checked first, so the same keys would give A here.
        common?.get(key)?.run {
            return this
        }
        temporary[key]?.run {
            return this
        }
        return null
    }

    fun updateCommonTracking(data: Map<String, Any>) {
        if (common == null) {
            common = mutableMapOf()
        }
        common?.run {
            putAll(data)
        }
    }
}
