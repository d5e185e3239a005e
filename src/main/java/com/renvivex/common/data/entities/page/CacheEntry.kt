/*
 * Persists a cached string under a key with an expiry in epoch seconds and a tag; hasTag combines
 * the freshness and tag checks.
 */
package com.renvivex.common.data.entities.page

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import persistence.PersistableEntity
import java.util.concurrent.TimeUnit

@Entity
data class CacheEntry(
    @Id
    private var _objBoxId: Long = 0L,
    val key: String,
    var value: String,
    var expires: Long,
    var tag: String = ""
) : PersistableEntity() {

    override var objBoxId: Long
        get() = _objBoxId
        set(value) {
            _objBoxId = value
        }

    val isExpired: Boolean
        get() = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) > expires

    // Only return if not expired and has a matching tag
    fun hasTag(tag: String) : Boolean = !isExpired && this.tag == tag
}
