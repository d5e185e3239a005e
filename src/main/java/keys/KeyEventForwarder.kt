package keys

import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import app.time.KeyHandler

/**
 * Hands an activity's key events to the page shown in its nav host, when that page is a
 * [KeyHandler]. False when there is no such page, no event, or the page lets the key through.
 */
object KeyEventForwarder {
    @JvmStatic
    fun forwardKeyDown(activity: FragmentActivity, navHostId: Int, keyCode: Int, event: KeyEvent?): Boolean {
        val handler = currentPage(activity, navHostId) ?: return false
        return event != null && handler.onKeyDown(keyCode, event)
    }

    @JvmStatic
    fun forwardKeyUp(activity: FragmentActivity, navHostId: Int, keyCode: Int, event: KeyEvent?): Boolean {
        val handler = currentPage(activity, navHostId) ?: return false
        return event != null && handler.onKeyUp(keyCode, event)
    }

    private fun currentPage(activity: FragmentActivity, navHostId: Int): KeyHandler? =
        activity.supportFragmentManager.findFragmentById(navHostId)
            ?.childFragmentManager?.primaryNavigationFragment as? KeyHandler
}
