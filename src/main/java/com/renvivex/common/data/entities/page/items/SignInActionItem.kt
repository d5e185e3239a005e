/*
 * ObjectBox entity for a sign-in action with a type string, linked to one Channel through a ToOne
 * relation that it gives the base class as channelRelation.
 */
package com.renvivex.common.data.entities.page.items

import app.video.item.ChannelKeyEntity
import com.renvivex.common.data.entities.page.Channel
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.BoxStore
import io.objectbox.relation.ToOne

@Entity
data class SignInActionItem
    (
    @Id(assignable = true)
    override var _objBoxId: Long = 0,

    override var id: String = "",

    override var order: Int = 0,

    var type: String = ""
) : ChannelKeyEntity() {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    // This link is declared outside the constructor, so data class equals and hashCode ignore it.
    var parentChannel = ToOne<Channel>(this, SignInActionItem_.parentChannel)

    override val channelRelation: ToOne<Channel>
        get() = parentChannel
}
