package focus

import android.view.View

/**
 * Focus questions of the home shell's D-pad handling.
 */
object FocusNavigation {
    /** True when [view] is [container] or lies inside it. */
    @JvmStatic
    fun isFocusIn(container: View, view: View?): Boolean {
        var current: Any? = view
        while (current is View) {
            if (current === container) return true
            current = current.parent
        }
        return false
    }
}
