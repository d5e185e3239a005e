/*
 * Stores one authentication provider's name, URLs and key as an ObjectBox entity, exposing its
 * store id through objBoxId.
 */
package com.renvivex.common.data.entities.page

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import persistence.PersistableEntity

/**
 * Represents a single authentication provider's details, including its key.
 */
@Entity
data class AuthProvider(
    @Id
    private var _objBoxId: Long = 0L,
    val name: String,
    val secondScreenUrl: String,
    val providerUrl: String,
    val key: String
) : PersistableEntity() {

    override var objBoxId: Long
        get() = _objBoxId
        set(value) {
            _objBoxId = value
        }

}
