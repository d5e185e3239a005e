package app.catalog.sync

import p.b_2

/**
 * Each instance gets its own new gameIds unless one is passed in.
 */
data class RowGameIdInfo(
        var allVideoHaveGameIds: Boolean,
        val gameIds: b_2<String> = b_2()
)
