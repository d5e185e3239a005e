package app.time

import app.activevideo.NavBarItem
import app.activevideo.NavSection

/**
 * Build-time settings of the sports app that callers read through the app component: the FreeWheel site
 * section ids for live and on-demand videos, and the left nav shown before the catalog has given its menu.
 */
open class BuildConfigUtils(val liveSiteId: String, val vodSiteId: String) {
    /** Home, Leagues, Shows, Settings. */
    open fun defaultLeftNavItems(): List<NavBarItem> =
        listOf(NavSection.HOME, NavSection.LEAGUES, NavSection.SHOWS, NavSection.SETTINGS).map {
            NavBarItem(it.name.lowercase().replaceFirstChar { c -> c.uppercase() }, it, "", "", null, 0, 0)
        }
}
