/*
 * Gives each request state its own bit so states can combine as flags.
 */
package com.caldelin.cnbbusinesslogic.requestscheduler

enum class RequestState(val value: Int) {
    RECEIVED(1 shl 0),
    SENTNOTI(1 shl 1),
    INVALIDDATA(1 shl 2),
    TIMEOUT(1 shl 3);
}
