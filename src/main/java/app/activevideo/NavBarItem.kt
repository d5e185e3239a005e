package app.activevideo

import com.renvivex.common.dto.ks.row.tags.Tag
import kotlinx.serialization.Serializable

/**
 * One entry of the left navigation, as the catalog's menu items give them (UpdateLeftNavItems).
 */
@Serializable
data class NavBarItem(
    val name: String?,
    val section: NavSection,
    val description: String,
    val imageUrl: String,
    val tag: Tag?,
    val iconResId: Int,
    val selectedIconResId: Int,
)
