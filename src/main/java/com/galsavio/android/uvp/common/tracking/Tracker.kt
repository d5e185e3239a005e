/*
 * Maps each tracking module to the class name of its tracker under one fixed package. For example,
 * getClassName(MUX) gives "com.galsavio.android.uvp.tracking.MuxTracking".
 */
package com.galsavio.android.uvp.common.tracking

interface Tracker {
    enum class Module(val trackerName: String) {
        ADOBE("AdobeTracking"),
        COMSCORE("ComscoreTracking"),
        CONVIVA("ConvivaTracking"),
        KANTAR_BARB("KantarBARBTracking"),
        MOAT("MoatTracking"),
        MUX("MuxTracking"),
        NIELSEN("NielsenTracking"),
        WELTAZO("WeltazoTracking"),
        SPARROW("SparrowTracking"),
        VAST("VastTracking");

        companion object {
            private const val packageName = "com.galsavio.android.uvp.tracking"

            @JvmStatic
            fun getClassName(name: Module) = "$packageName.${name.trackerName}"
        }
    }

}
