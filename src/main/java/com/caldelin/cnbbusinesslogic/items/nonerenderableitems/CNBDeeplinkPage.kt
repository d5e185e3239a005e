/*
 * Page kinds that deeplink type strings are compared against by name.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

enum class CNBDeeplinkPage {
    live, dvr, vod, show, playlist
}
