/*
 * Persists a network's id, name, logo URLs and resource as an ObjectBox entity, exposing the store
 * id through objBoxId for the shared persistence base class.
 */
package com.renvivex.common.data.entities.page

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import persistence.PersistableEntity

@Entity
data class Network(
    @Id
    private var _objBoxId: Long = 0L,
    val id: String,
    val name: String,
    val logoUrl: String,
    val fixedSizeLogoUrl: String,
    val resource: String
) : PersistableEntity() {

    override var objBoxId: Long
        get() = _objBoxId
        set(value) {
            _objBoxId = value
        }

}
