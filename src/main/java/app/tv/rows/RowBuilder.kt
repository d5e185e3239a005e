package app.tv.rows

import android.os.Bundle
import app.time.BundleWrapper

/**
 * Arguments of a tag grid page opened from the left navigation: the page title (the tag's key).
 */
class RowBuilder(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {
    fun setTitle(title: String) = bundle.putString("pageTitle", title)

    /** The tag the page loads; "" when the arguments carry none. */
    val pageTitle: String
        get() = bundle.getString("pageTitle", "")

    /** The section the tag belongs to ("Shows", "Local News", …); "" when none is given. */
    var pageId: String
        get() = bundle.getString("pageId", "")
        set(value) = bundle.putString("pageId", value)

    fun build(): Bundle = bundle
}
