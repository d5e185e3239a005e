/*
 * Lists the platform names, with unknown first at ordinal zero.
 */
package com.caldelin.cnbbusinesslogic

enum class CNB_PLATFORM_NAME {
    unknown,
    appleTV,
    fireTV,
    androidTV,
    fb,
    vizio,
    iOS,
    androidMobile
}
