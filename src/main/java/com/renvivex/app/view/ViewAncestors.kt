package com.renvivex.app.view

import android.view.View

/**
 * Walks up a view's parents.
 */
object ViewAncestors {
    /** The nearest parent of [view] (not the view itself) that is a [type], or null. */
    @JvmStatic
    fun <T : Any> findAncestor(type: Class<T>, view: View): T? {
        var parent = view.parent
        while (parent != null) {
            if (type.isInstance(parent)) return type.cast(parent)
            parent = parent.parent
        }
        return null
    }
}
