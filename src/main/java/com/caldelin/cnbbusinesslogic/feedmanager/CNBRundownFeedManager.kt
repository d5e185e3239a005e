/*
 * Holds the latest live title per channel slug in memory; each update overwrites it, and an
 * unknown slug gives null.
 */
package com.caldelin.cnbbusinesslogic.feedmanager

object CNBRundownFeedManager {

    private val rundownItemMap = mutableMapOf<String, String>()

    fun getLiveTitle(channelSlug : String) : String? {
        return rundownItemMap[channelSlug]
    }

    fun updateRundownFeed(channelSlug : String, liveTitle : String) {
        rundownItemMap[channelSlug] = liveTitle
    }
}
