/*
 * Lists the variation types, each with a distinct Long value, and an empty companion object.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

enum class CNBVariationType(val value: Long) {
    unknown(1L),
    variationType1(2L),
    variationType2(4L);

    companion object
}
