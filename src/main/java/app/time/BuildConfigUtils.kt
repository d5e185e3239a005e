package app.time

import app.activevideo.NavBarItem
import app.activevideo.NavSection
import app.catalog.sync.TabIcons
import consent.ConsentConfig

/**
 * Build-time settings of the sports app that callers read through the app component: the FreeWheel site
 * section ids for live and on-demand videos, and the left nav shown before the catalog has given its menu.
 */
open class BuildConfigUtils(val liveSiteId: String, val vodSiteId: String) {
    /** Home, Leagues, Shows, Settings. */
    open fun defaultLeftNavItems(): List<NavBarItem> =
        listOf(NavSection.HOME, NavSection.LEAGUES, NavSection.SHOWS, NavSection.SETTINGS).map {
            NavBarItem(it.name.lowercase().replaceFirstChar { c -> c.uppercase() }, it, "", "", null, TabIcons.getSelectedIcon(it), TabIcons.getUnselectedIcon(it))
        }

    /** The platform id the analytics page events carry. */
    open val brandPlatformId: String get() = "sports_app_androidtv"

    /** The device name the analytics page events carry. */
    open val deviceName: String get() = android.os.Build.MODEL

    /** The consent SDK's app id of this build (the first of ConsentConfig.ids). */
    open val buildVariant: String get() = ConsentConfig.ids[0]
}
