/*
 * Holds channel, video and page identifiers as nullable strings in the wrapped Bundle, read and
 * written on each access.
 */
package app.livestream

import android.os.Bundle
import app.time.BundleWrapper

class VideoIdentifiers(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {

    var channelId: String?
        get() = bundle.getString("channelId")
        set(value) = bundle.putString("channelId", value)

    /**
     * Null means the key is absent or was set to null.
     */
    var videoId: String?
        get() = bundle.getString("videoId")
        set(value) = bundle.putString("videoId", value)

    var pageId: String?
        get() = bundle.getString("pageId")
        set(value) = bundle.putString("pageId", value)
}
