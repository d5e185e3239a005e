/*
 * Declares four API type constants: native_, video, web and collection.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

enum class CNB_ApiType {
    native_,
    video,
    web,
    collection
}
