/*
 * Keeps three boolean answers in the wrapped Bundle, each read and written directly on every
 * access.
 */
package app.timeout

import android.os.Bundle
import app.time.BundleWrapper

class ViewingState(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {

    /**
     * Bundle.getBoolean returns false for an absent key, so an untouched state reads all three
     * flags as false.
     */
    var stillWatching: Boolean
        get() = bundle.getBoolean("stillWatching")
        set(value) = bundle.putBoolean("stillWatching", value)

    var notWatching: Boolean
        get() = bundle.getBoolean("notWatching")
        set(value) = bundle.putBoolean("notWatching", value)

    var dontAskAgain: Boolean
        get() = bundle.getBoolean("dontAskAgain")
        set(value) = bundle.putBoolean("dontAskAgain", value)

    companion object {

    }
}
