/*
 * Reads a type and a slug from the path segments of a sponsor click URL, with special rules for
 * "video" paths.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBSponsorBannerItem: CNBSponsorAdItem() {
    // Get click url's type and slug
    fun getAdClickUrlInfo(urlStr: String): Map<String, String>? {
        // Drops the path's first character before splitting on "/". "/video/playlist/top" gives
        // playlist/top. "/video/abc" gives vod/abc. "/article/xyz" gives article/xyz.
        // "/video/playlist" gives vod/playlist. A null path or fewer than two segments gives null.
        CNBUrl(urlStr).path?.let { path ->
            val pathComponents = path.substring(1).split("/")

            if (pathComponents.size < 2) {
                return null
            }

            return if (pathComponents.get(0) == "video") {
                if (pathComponents.get(1) == "playlist" && pathComponents.size >= 3) {
                    hashMapOf("type" to pathComponents[1], "slug" to pathComponents[2])
                } else {
                    hashMapOf("type" to "vod", "slug" to pathComponents[1])
                }
            } else {
                hashMapOf("type" to pathComponents.get(0), "slug" to pathComponents.get(1))
            }
        }

        return null
    }
}
