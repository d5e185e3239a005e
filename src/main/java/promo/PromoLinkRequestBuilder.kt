/*
 * Keeps each dialog argument directly in the wrapped Bundle under its property's name, so every
 * read and write goes through that bundle. An unset string property reads as null.
 */
package promo

import android.os.Bundle
import app.time.BundleWrapper

/**
 * Arguments of the promo-link (deeplink) dialog, built from a PromoLinkItem.
 */
class PromoLinkRequestBuilder(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {
    var headline: String?
        get() = bundle.getString("headline")
        set(value) = bundle.putString("headline", value)

    var description: String?
        get() = bundle.getString("description")
        set(value) = bundle.putString("description", value)

    var thumbnail: String?
        get() = bundle.getString("thumbnail")
        set(value) = bundle.putString("thumbnail", value)

    var url: String?
        get() = bundle.getString("url")
        set(value) = bundle.putString("url", value)

    var secondaryUrl: String?
        get() = bundle.getString("secondaryUrl")
        set(value) = bundle.putString("secondaryUrl", value)

    /** Epoch milliseconds; -1 when the promo has no start time. */
    var startDateTime: Long
        get() = bundle.getLong("startDateTime", -1L)
        set(value) = bundle.putLong("startDateTime", value)

    var gameId: String?
        get() = bundle.getString("gameId")
        set(value) = bundle.putString("gameId", value)

    /**
     * Returns the wrapped bundle itself, not a copy, so later setter calls still change what was
     * returned.
     */
    fun build(): Bundle = bundle
}
