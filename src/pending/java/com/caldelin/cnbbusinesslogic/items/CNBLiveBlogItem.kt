/*
 * A live-blog item whose parse reads no keys and always succeeds.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBLiveBlogItem : CNBBaseItem {
    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
         return true
    }
}
