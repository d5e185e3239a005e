/*
 * Pairs a mutable flag with a set of game ids, empty by default.
 */
package app.catalog.sync

import androidx.collection.ArraySet
data class RowGameIdInfo(
        var allVideoHaveGameIds: Boolean,
        val gameIds: ArraySet<String> = ArraySet()
)
