package app.timeout

import android.os.Bundle
import app.time.HomeViewModel

/**
 * Both fields live in the bundle; a key never set reads back as null.
 */
class GameInfo(bundle: Bundle = Bundle()) : HomeViewModel(bundle) {

    var title: String?
        get() = bundle.getString("title")
        set(value) = bundle.putString("title", value)

    var gameId: String?
        get() = bundle.getString("gameId")
        set(value) = bundle.putString("gameId", value)
}
