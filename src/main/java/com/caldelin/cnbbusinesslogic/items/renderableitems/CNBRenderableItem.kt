/*
 * Turns a dictionary payload into a renderable content item, filling id, titles, topic, image,
 * display date and related items through safe casts. Subclasses call this updateWithDictionary
 * first and then read their own keys from the same dictionary, often again from "metaData".
 * Related items are built one at a time: CNBContentType.createItemByTypeName makes each item, and
 * that item's own updateWithDictionary fills it in.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType

open class CNBRenderableItem: CNBBaseItem {
    var id: String? = null
    /**
     * This is null until updateWithDictionary runs, or when "id" is missing or is not a String.
     */
    override val itemIdentifier: String?
        get() {
            return this.id
        }

    var contentType: CNBContentType? = null
    var imageDic: Map<String, Any>? = null
    var typeName: String? = null
    var topicId: String? = null
    var topicName: String? = null
    var topicSlug: String? = null
    var slug: String? = null
    var itemTitle: String? = null
    var promoTitle: String? = null
    var itemDescription: String? = null
    var itemPromoDescription: String? = null
    var permalink: String? = null
    var publishedDate: String? = null
    var publishedTimeZone: String? = null
    var isUpdated: Boolean = false
    var market: String? = null
    var thumbnailImageUrl: String? = null
    override var userInfo: MutableMap<String, Any>? = null
    var relatedItems: List<CNBBaseItem>? = null
    var relatedItemsSubHeading: String? = null

    /**
     * Six hex digits with no '#'. CNBShowlistItem replaces it with a trimmed "#RRGGBB" value.
     */
    var backgroundColor: String = "304155"

    /**
     * Returns null when no "image" map was parsed. Otherwise CNBSettings builds the URL from the
     * whole image map and the optional sizes.
     */
    fun getResizeThumbnailImageUrl(width: Int?, height: Int?): String? {
        var imageDic = this.imageDic ?: return null
        return CNBSettings.getResizeThumbnailUrl(imageDic, width, height)
    }

    /**
     * Every read is a safe cast, so a missing key or a wrong type gives null, not an exception.
     * This base version always returns true, so any failure checks live in subclasses. On a second
     * call, contentType and relatedItems keep their old values when the new dictionary has no
     * typeName or no usable related items.
     */
    override fun updateWithDictionary(dic: Map<String, Any>): Boolean {
        this.id = dic["id"] as? String
        this.typeName = dic["typeName"] as? String

        this.typeName?.let { typeName ->
            this.contentType = CNBContentType.createContentType(typeName)
        }

        this.itemTitle = dic["title"] as? String
        this.promoTitle = dic["promoTitle"] as? String

        // When "topic" is missing, topicId, topicName and topicSlug all become null.
        val topicDic = dic["topic"] as? Map<String, Any>
        this.topicId = topicDic?.get("id") as? String
        this.topicName = topicDic?.get("name") as? String
        this.topicSlug = topicDic?.get("slug") as? String
        this.slug = dic["slug"] as? String

        this.itemDescription = dic["description"] as? String
        this.itemPromoDescription = dic["promoDescription"] as? String

        this.permalink = dic["permalink"] as? String

        val imageDic = dic["image"] as? Map<String, Any>
        this.imageDic = imageDic
        // The thumbnail starts as the image path. CNBShowlistItem may later swap in its logo path.
        this.thumbnailImageUrl = imageDic?.get("path") as? String

        val publishedDateDic = dic["displayDate"] as? Map<String, Any>
        this.publishedDate = publishedDateDic?.get("date") as? String
        this.publishedTimeZone = publishedDateDic?.get("timezone") as? String
        // "updated" must be a Boolean. A missing value or any other type gives false.
        this.isUpdated = publishedDateDic?.get("updated") as? Boolean ?: false

        val metaData = dic["metaData"] as? Map<String, Any>
        metaData?.let { data ->
            this.relatedItemsSubHeading = data["subHead"] as? String

            (data["relatedItems"] as? List<Map<String, Any>>)?.let { relatedDicList ->
                if (relatedDicList.size > 0) {
                    var relatedItemList: MutableList<CNBBaseItem> = mutableListOf()

                    // An entry is kept only if it has a String typeName, the factory returns an
                    // item and that item's update succeeds. For example, from three entries, one
                    // with no typeName and one whose update returns false, one item is kept.
                    relatedDicList.forEach { relatedDic ->
                        var relatedType = relatedDic["typeName"] as? String
                        relatedType?.let { relatedType ->
                            var relatedItem = CNBContentType.createItemByTypeName(relatedType)
                            val updateSuccess = relatedItem?.updateWithDictionary(relatedDic) ?: false
                            if (updateSuccess) {
                                // updateSuccess can only be true when relatedItem is non-null, so
                                // the !! cannot throw here.
                                relatedItemList.add(relatedItem!!)
                            }
                        }
                    }

                    // When no entry survives, relatedItems is not set to an empty list.
                    if (relatedItemList.size > 0) {
                        this.relatedItems = relatedItemList
                    }
                }
            }
        }

        return true;
    }
}
