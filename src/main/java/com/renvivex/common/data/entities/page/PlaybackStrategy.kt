/*
 * Persists a named playback configuration, with host, key, token and license URLs and playback
 * matrix strings, as an ObjectBox entity; every field defaults to an empty string so it can be
 * built with no arguments.
 */
package com.renvivex.common.data.entities.page

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import persistence.PersistableEntity

@Entity
data class PlaybackStrategy(
    @Id
    private var _objBoxId: Long = 0L,
    val name: String = "",
    val host: String = "",
    val key: String = "",
    val tokenUrl: String = "",
    val licenseUrl: String = "",
    val playbackMatrixNoAuth: String = "",
    val playbackMatrixParamountPlus: String = "",
    val playbackMatrixMvpd: String? = "",
    val playbackMatrixBoth: String? = ""
) : PersistableEntity() {

    override var objBoxId: Long
        get() = _objBoxId
        set(value) {
            _objBoxId = value
        }

}
