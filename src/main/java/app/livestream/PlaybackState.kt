/*
 * Keeps playback fields in the wrapped Bundle, reading and writing it on every access rather than
 * caching values.
 */
package app.livestream

import android.os.Bundle
import app.time.BundleWrapper

class PlaybackState (bundle: Bundle = Bundle()) : BundleWrapper(bundle) {

    var transitionToNext: Boolean
        get() = bundle.getBoolean("transitionToNext", false)
        set(value) = bundle.putBoolean("transitionToNext", value)

    /**
     * An absent key reads as an empty string, never null.
     */
    var pageId: String
        get() = bundle.getString("pageId") ?: ""
        set(value) = bundle.putString("pageId", value)

    var videoId: String
        get() = bundle.getString("videoId") ?: ""
        set(value) = bundle.putString("videoId", value)

    companion object {
    }
}
