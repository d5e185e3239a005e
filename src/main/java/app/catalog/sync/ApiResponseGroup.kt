package app.catalog.sync

import com.renvivex.common.dto.ks.Catalog
import com.renvivex.common.dto.stats.Game

/**
 * A catalog response together with its optional game scores.
 */
data class ApiResponseGroup(
    val catalog: Catalog,
    var scores: Map<String, Game>? = null
)
