/*
 * Lists the video kinds and maps their names back to enum values.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

enum class CNBVideoType {
    live,
    comingup,
    dvr,
    vod;

    companion object {
        /**
         * Matching is exact and case-sensitive; any other name returns null.
         */
        fun createVideoType(name: String): CNBVideoType? {
            return when (name) {
                "live" -> live
                "comingup" -> comingup
                "dvr" -> dvr
                "vod" -> vod
                else -> null
            }
        }
    }
}
