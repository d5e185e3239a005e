/*
 * Lists the experiment types, each with a distinct Long value, and an empty companion object.
 */
package com.caldelin.cnbbusinesslogic.featuremanager

enum class CNBExperimentType(val value: Long) {
    unknown(1L),
    experimentType1(2L),
    experimentType2(4L);

    companion object
}
