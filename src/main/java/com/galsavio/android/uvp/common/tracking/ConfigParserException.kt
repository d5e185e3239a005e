/*
 * Raised by ConfigParser for a condition with no placeholder; the cause-only constructor leaves
 * the message null.
 */
package com.galsavio.android.uvp.common.tracking

class ConfigParserException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    constructor(cause: Throwable) : this(null, cause)
}
