/*
 * Base parser for displayable items. It copies the common fields out of a JSON-like map and reads
 * the nested topic, image and displayDate maps. Subclasses call it first and then add or override
 * their own fields.
 */
package com.caldelin.cnbbusinesslogic.items

open class CNBRenderableItem : CNBBaseItem {

    var id: String? = null

    /**
     * Subclasses may overwrite this after the base parse; the pull-quote item, for example, puts
     * its quote body here.
     */
    var itemTitle: String? = null


    var typeName: String? = null

    var promoTitle: String? = null

    /**
     @brief Set from the topic json object when it exists
     */
    var topicName: String? = null

    /**
     @brief Set from the topic json object when it exists
     */
    var topicSlug: String? = null

    var slug: String? = null

    var permalink: String? = null

    var itemDescription: String? = null

    var itemPromoDescription: String? = null

    var publishedDate: String? = null

    var publishedTimeZone: String? = null

    var thumbnailImageUrl: String? = null

    /**
     * Stays false unless displayDate.updated holds a real Boolean; a string such as "true" is
     * ignored.
     */
    var isUpdated: Boolean = false




    /**
     * Each field is set only when its key holds a value of the expected type; otherwise the
     * previous value is kept, so a second call with a partial map updates only the keys present.
     * It always returns true, so a subclass's check on super never stops parsing here.
     */
    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean
    {
        (dic["id"] as? String)?.let {
            id = it
        }

        (dic["title"] as? String)?.let {
            itemTitle = it
        }

        (dic["typeName"] as? String)?.let {
            typeName = it
        }

        (dic["promoTitle"] as? String)?.let {
            promoTitle = it
        }

        (dic["topic"] as? Map<String, Any>)?.let {
            (it["name"] as? String)?.let {
                // Here the inner it shadows the topic map and is the name string itself.
                topicName = it
            }

            (it["slug"] as? String)?.let {
                topicSlug = it
            }
        }

        (dic["slug"] as? String)?.let {
            slug = it
        }

        (dic["permalink"] as? String)?.let {
            permalink = it
        }

        (dic["description"] as? String)?.let {
            itemDescription = it
        }

        (dic["promoDescription"] as? String)?.let {
            itemPromoDescription = it
        }

        (dic["image"] as? Map<String, Any>)?.let {
            (it["path"] as? String)?.let {
                // Only the image path is kept; other keys of the image map are ignored.
                thumbnailImageUrl = it
            }
        }

        (dic["displayDate"] as? Map<String, Any>)?.let {
            (it["date"] as? String)?.let {
                publishedDate = it
            }

            (it["timezone"] as? String)?.let {
                publishedTimeZone = it
            }

            (it["updated"] as? Boolean)?.let {
                // A non-Boolean value leaves isUpdated unchanged, including an earlier true.
                isUpdated = it
            }
        }

        return true
    }
}
