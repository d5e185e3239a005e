package app.activevideo

import com.renvivex.common.dto.ks.row.tags.Tag

/**
 * One entry of the left navigation, as the catalog's menu items give them (UpdateLeftNavItems).
 */
data class NavBarItem(
    val name: String?,
    val section: NavSection,
    val description: String,
    val imageUrl: String,
    val tag: Tag?,
    val iconResId: Int,
    val selectedIconResId: Int,
)
