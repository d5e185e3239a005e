package app.time

import android.view.KeyEvent

/**
 * A screen that sees the activity's key events before the views do; true consumes the key.
 */
interface KeyHandler {
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean

    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean
}
