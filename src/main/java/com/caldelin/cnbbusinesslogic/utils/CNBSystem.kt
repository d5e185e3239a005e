/*
 * Singleton that wraps the wall-clock time in milliseconds and random UUID strings.
 */
package com.caldelin.cnbbusinesslogic.utils

import java.util.UUID

object CNBSystem {
    fun getSystemTimeInMillis(): Long {
        return System.currentTimeMillis()
    }

    fun randomUUID(): String {
        return UUID.randomUUID().toString()
    }
}
