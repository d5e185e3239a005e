/*
 * Stores a game's title and id as nullable strings in the wrapped Bundle; an unset key reads as
 * null.
 */
package app.timeout

import android.os.Bundle
import app.time.BundleWrapper

class GameInfo(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {

    var title: String?
        get() = bundle.getString("title")
        set(value) = bundle.putString("title", value)

    var gameId: String?
        get() = bundle.getString("gameId")
        set(value) = bundle.putString("gameId", value)
}
