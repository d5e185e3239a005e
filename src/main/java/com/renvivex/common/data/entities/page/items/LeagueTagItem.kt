/*
 * Stores a league tag tile as an ObjectBox entity: it passes its display fields up to ShelfTile,
 * keeps the two abbreviation strings itself, and links to its owning Channel through a ToOne
 * relation exposed as channelRelation.
 */
package com.renvivex.common.data.entities.page.items

import com.renvivex.common.data.entities.page.Channel
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne
import app.video.item.ShelfTile

@Entity
class LeagueTagItem(
    objBoxId: Long = 0,
    id: String = "",
    name: String = "",
    displayName: String = "",
    rolloverAnimationJsonUrl: String = "",
    thumbnailUrl: String = "",
    tagKey: String = "",
    abbreviation: String = "",
    displayAbbreviation: String = "",
    order: Int = 0,
) : ShelfTile(
    objBoxId = objBoxId,
    id = id,
    name2 = name,
    displayName = displayName,
    rolloverAnimationJsonUrl = rolloverAnimationJsonUrl,
    thumbnailUrl = thumbnailUrl,
    tagKey = tagKey,
    order = order
) {
    @Transient
    lateinit var __boxStore: BoxStore

    var abbreviation: String = abbreviation
    var displayAbbreviation: String = displayAbbreviation

    /**
     * Tied to this entity through LeagueTagItem_.parentChannel; the private field is what
     * ObjectBox maps, while channelRelation hands the same object to shared code.
     */
    private var parentChannel: ToOne<Channel> = ToOne(this, LeagueTagItem_.parentChannel)

    override val channelRelation: ToOne<Channel>
        get() = parentChannel
}
