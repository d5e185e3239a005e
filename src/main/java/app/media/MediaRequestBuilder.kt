package app.media

import android.os.Bundle
import app.time.BundleWrapper

/**
 * Arguments of the sign-in and signed-in (sign-out) dialogs: the item's network, the providers it
 * may be unlocked with (tags) and its tracking id. The sign-in prompt reads the providers under the
 * name providers; the home page and row clicks set them under the names providers and authentication.
 */
class MediaRequestBuilder(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {
    var network: String?
        get() = bundle.getString("network")
        set(value) = bundle.putString("network", value)

    var tags: Array<String>?
        get() = bundle.getStringArray("providers")
        set(value) = bundle.putStringArray("providers", value)

    var providers: Array<String>?
        get() = tags
        set(value) {
            tags = value
        }

    var authentication: Array<String>?
        get() = tags
        set(value) {
            tags = value
        }

    var trackingId: String?
        get() = bundle.getString("trackingId")
        set(value) = bundle.putString("trackingId", value)

    fun build(): Bundle = bundle
}
