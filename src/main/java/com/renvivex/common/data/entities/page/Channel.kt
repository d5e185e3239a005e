/*
 * Represents one content row of a page as an ObjectBox entity linked to its parent Page through a
 * ToOne relation. The layout property is lowercased and falls back to fiveacross when the value is
 * not in the allowed set. Equality compares id, type, title, description, layout and the parent
 * page's target id, ignoring order and entityTag.
 */
package com.renvivex.common.data.entities.page

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne
import persistence.PersistableEntity
import java.util.Locale
import java.util.Objects

@Entity
class Channel(
    @Id
    private var _objBoxId: Long = 0L,
    val type: Int = 0,
    val id: String = "",
    val title: String = "",
    val description: String = "",
    var order: Int = 0,
    var entityTag: String = "",
    layout: String = "fiveacross"
) : PersistableEntity() {

    // Used by ObjectBox to resolve relations
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    override var objBoxId: Long
        get() = _objBoxId
        set(value) {
            _objBoxId = value
        }

    /** The id of this channel's leanback row: its store id, which a re-sync keeps. */
    val rowId: Long
        get() = _objBoxId

    val parentPage: ToOne<Page> = ToOne(this, Channel_.parentPage)

    // Make sure the layout id is valid
    var layout = layout
        set(value) {
            val layout = value.lowercase(Locale.US)
            // For example, "ThreeAcross" becomes "threeacross", while "grid" becomes "fiveacross".
            field = if (validLayoutTypes.contains(layout).not()) "fiveacross" else layout
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Channel) return false

        if (id != other.id) return false
        if (type != other.type) return false
        // Channels with identical fields under different pages are unequal.
        if (parentPage.targetId != other.parentPage.targetId) return false
        if (title != other.title) return false
        if (description != other.description) return false
        return layout == other.layout
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), id, type, title, description, layout)
    }

    override fun toString(): String {
        return "id: $id, _objId: ${_objBoxId} ,title: $title ,description: $description"
    }

    companion object {

        /**
         * Accepted layout ids, all lowercase to match the setter's lowercased input.
         */
        private val validLayoutTypes = setOf(
            "oneacross", "threeacross",
            "fouracross", "fiveacross",
            "threeacrosshighlight", "fouracrosshighlight",
            "leaguetags", "sporttags"
        )
    }
}
