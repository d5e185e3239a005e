/*
 * Maps ad type name strings to enum values through createAdType, where "comingup" becomes banner
 * and unknown names yield null.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

enum class CNBAdType {
    logo, banner, blank;

    companion object {
        fun createAdType(name: String): CNBAdType? {
            return when (name) {
                logo.toString() -> logo
                banner.toString() -> banner
                "comingup" -> banner
                blank.toString() -> blank
                else -> null
            }
        }
    }
}
