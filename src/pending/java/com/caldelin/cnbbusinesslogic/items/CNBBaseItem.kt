/*
 * Contract for serializable items that fill themselves from a string-keyed dictionary and report
 * success.
 */
package com.caldelin.cnbbusinesslogic.items

import java.io.Serializable

interface CNBBaseItem : Serializable {
    fun updateWithDictionary(dic: Map<String, Any?>): Boolean
}
