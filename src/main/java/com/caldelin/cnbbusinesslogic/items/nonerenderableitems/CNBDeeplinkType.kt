/*
 * Category that CNBDeeplinkItem picks from the scheme, a push payload or a flag.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

enum class CNBDeeplinkType {
    app, embeddedUrl, pushNoti, AppleTVApp, belsario
}
