/*
 * Stores a shelf tile as an ObjectBox entity: every constructor value passes unchanged to
 * ShelfTile. The class adds only a to-one link to a parent Channel, which it exposes through
 * channelRelation.
 */
package com.renvivex.common.data.entities.page.items

import app.video.item.ShelfTile
import com.renvivex.common.data.entities.page.Channel
import io.objectbox.annotation.Entity
import io.objectbox.BoxStore
import io.objectbox.relation.ToOne

@Entity
class CircleTagItem(
    objBoxId: Long = 0,
    id: String = "",
    name: String = "",
    displayName: String = "",
    rolloverAnimationJsonUrl: String = "",
    thumbnailUrl: String = "",
    thumbnailActiveUrl: String = "",
    tagKey: String = "",
    order: Int = 0
) : ShelfTile(
    objBoxId,
    id,
    name,
    displayName,
    rolloverAnimationJsonUrl,
    thumbnailUrl,
    thumbnailActiveUrl,
    tagKey,
    order
) {
    /**
     * ObjectBox fills this store reference when the entity is attached, and it is transient so it
     * is not stored as a property.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    val parentChannel: ToOne<Channel> = ToOne(this, CircleTagItem_.parentChannel)

    override val channelRelation: ToOne<Channel>
        get() = parentChannel
}
