package app.media

import android.os.Bundle
import app.time.HomeViewModel

/**
 * Arguments of the sign-in and signed-in (sign-out) dialogs: the item's network, the providers it
 * may be unlocked with (tags), its tracking id, and the header, genres and rating the sign-in
 * prompt shows.
 */
class MediaRequestBuilder(bundle: Bundle = Bundle()) : HomeViewModel(bundle) {
    var network: String?
        get() = bundle.getString("network")
        set(value) = bundle.putString("network", value)

    var tags: Array<String>?
        get() = bundle.getStringArray("providers")
        set(value) = bundle.putStringArray("providers", value)

    var trackingId: String?
        get() = bundle.getString("trackingId")
        set(value) = bundle.putString("trackingId", value)

    var header: String?
        get() = bundle.getString("header")
        set(value) = bundle.putString("header", value)

    var genres: Array<String>?
        get() = bundle.getStringArray("genres")
        set(value) = bundle.putStringArray("genres", value)

    var rating: String?
        get() = bundle.getString("rating")
        set(value) = bundle.putString("rating", value)

    fun build(): Bundle = bundle
}
