/*
 * Groups platforms into two kinds of device: ott and mobile.
 */
package com.caldelin.cnbbusinesslogic

enum class CNB_PLATFORM_TYPE {
    ott,
    mobile
}
