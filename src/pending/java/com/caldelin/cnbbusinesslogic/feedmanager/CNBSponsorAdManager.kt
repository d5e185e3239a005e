/*
 * Caches parsed sponsor ads in a two-level map, keyed first by page type and then by slug.
 * onReceivedJsonData runs the parser on incoming JSON, stamps the slug on the result and stores it
 * through saveAdItemToMap. getAdItem later reads the item back and stamps the page type on it.
 * Building ad URLs goes through a Callback, which must first be registered with setCallback. All
 * state lives in this singleton and is shared by every caller.
 */
package com.caldelin.cnbbusinesslogic.feedmanager

import com.caldelin.cnbbusinesslogic.items.CNBAdItem
import com.caldelin.cnbbusinesslogic.parsers.CNBSponsoredAdParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

object CNBSponsorAdManager {

    private var callback : Callback? = null

    var isBannerAdHidden = false
    val AD_SIZE_LOGO = "220x32"
    val AD_SIZE_BANNER = "1740x180"

    private val sponsorAdsMap = mutableMapOf<String, MutableMap<String,CNBAdItem?>>()
    var bannerIdIndex = -1

    fun setCallback(aCallback : Callback) {
        callback = aCallback
    }

    /**
     * Returns null when either key is blank, when it is not cached, or when the cached entry is
     * null. Otherwise it writes pageType into the item's pageTye before returning it, so the item
     * records where it was last looked up.
     */
    fun getAdItem(pageType : String, slug : String) : CNBAdItem? {
        if(pageType.isBlank())
            return null
        if(slug.isBlank())
            return null

        if(sponsorAdsMap.containsKey(pageType)) {

            sponsorAdsMap[pageType]?.let { pageTypeMap ->
                if(pageTypeMap.containsKey(slug)) {
                    pageTypeMap[slug]?.let {
                        if(pageType.isNotBlank())
                            it.pageTye = pageType
                    }
                    return pageTypeMap[slug]
                }
            }
        }

        return null
    }

    /**
     * Yields null until setCallback has registered a Callback.
     */
    fun createAdUrl(slug: String, size: String, pageType: String): String? {
        return callback?.createAdUrl(slug, size, pageType)
    }

    interface Callback {
        fun createAdUrl(slug: String, size: String, pageType: String) : String
        fun requestNetworkCallForAd(slug : String, adType : String, pageType: String) : Boolean
    }

    //Parser Part
    fun onReceivedJsonData(json : Map<String,Any?>, pageType: String, slug : String) : Boolean {

        val parser = CNBSponsoredAdParser()
        // The parser's own success flag is what this method returns, even when no item came out or
        // it was not cached.
        val executed = parser.executeParser(json)
        val adItem = parser.item
        // With a blank slug the item is parsed but never cached, so getAdItem cannot find it
        // later.
        if(slug.isNotBlank()) {
            adItem?.let {
                it.slug = slug
                saveAdItemToMap(pageType, slug, it)
            }
        }
        if(adItem == null) {
            CNBLog.printLog("CNBSponsorAdManager onReceivedJsonData adItem is : ${null}")
        }

        return executed
    }

    /** fun to save ad model in ad map **/
    fun saveAdItemToMap(pageType: String, slug: String, adItem: CNBAdItem) {
        // Creates the inner map the first time a page type is seen; an existing entry for the same
        // slug is overwritten.
        if(sponsorAdsMap.containsKey(pageType)) {
            sponsorAdsMap[pageType]?.let {
                it[slug] = adItem
            }
        } else {
            val map = mutableMapOf<String, CNBAdItem?>()
            map[slug] = adItem
            sponsorAdsMap[pageType] = map
        }
    }

    /**
     * Does nothing when the page type or the slug is not present.
     */
    fun removeAdItemFromMap(pageType: String, slug: String) {
        if(sponsorAdsMap.containsKey(pageType)) {
            sponsorAdsMap[pageType]?.let {
                if(it.containsKey(slug)) {
                    it.remove(slug)
                }
            }
        }
    }

}
