/*
 * Builds a pull-quote item from a JSON-like map. The base class fills the common fields first. The
 * metaData map then replaces the title with the quote body and the description with the
 * capitalized author. The slug and typeName choose the API URL, and the result counts as parsed
 * only when metaData is a map.
 */
package com.caldelin.cnbbusinesslogic.items

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBPullQuoteItem : CNBRenderableItem() {

    private val TAG = "CNBPullQuoteItem"

    var apiEndpoint: String? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic))
            return false

        // Stays false unless metaData is a map, so an item without it reports failure even though
        // the base fields were already filled.
        var ret = false

        (dic["metaData"] as? Map<String, Any>)?.let {
            ret = true

            var body = it["body"] as? String
            var author = it["author"] as? String

            // Overrides the title the base class took from "title"; a missing body gives an empty
            // string rather than keeping that title.
            itemTitle = body ?: ""
            itemDescription = author?.capitalize() ?: ""

            (dic["slug"] as? String)?.let { slug ->
                (dic["typeName"] as? String)?.let { typeName ->
                    val contentType = getContentType(typeName)
                    apiEndpoint = CNBSettings.getApiUrlBy(contentType, slug)
                }
            }

            CNBLog.printLog("$TAG: apiEndpoint = $apiEndpoint")
        }

        return ret
    }

    /**
     * Maps the five known type names to CNBContentType; any other name gives null, which is passed
     * on to getApiUrlBy as is.
     */
    private fun getContentType(type: String): CNBContentType?
    {
        when (type)
        {
            "content_live_blog" -> return CNBContentType.content_live_blog
            "content_article" -> return CNBContentType.content_article
            "content_video" -> return CNBContentType.content_video
            "content_gallery" -> return CNBContentType.content_gallery
            "content_media_post" -> return CNBContentType.content_media_post
        }
        return null
    }
}
