/*
 * True only for two VideoItems of the same class with equal names.
 */
package com.renvivex.commonui.widgets.carousel

import app.video.item.VideoItem

internal val ItemEqualityPredicate: (Any?, Any?) -> Boolean = { a, b ->
    a is VideoItem && b is VideoItem &&
            a::class.java == b::class.java && a.name == b.name
}
