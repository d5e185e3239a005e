/*
 * Names for the root node, five tab pages and two component pages.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

internal enum class CNBPageNodeName {
    ROOT,
    tabNews,
    tabShows,
    tabLive,
    tabPlaylists,
    tabAbout,
    componentShow,
    componentPlaylists
}
