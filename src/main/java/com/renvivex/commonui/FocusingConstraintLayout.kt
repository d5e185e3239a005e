/*
 * Lets an optional FocusHandler intercept both focus requests from children and directional focus
 * search, and falls back to ConstraintLayout's own behaviour when the handler declines.
 * focusSearch asks this layout's handler first, then the handler of each enclosing
 * FocusingConstraintLayout in turn. requestChildFocus first resets the tracking of the focused
 * chain of such layouts and then hands the request on to the handler. Each instance remembers the
 * last child/focused pair by identity hash.
 */
package com.renvivex.commonui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvivex.app.view.ViewAncestors

class FocusingConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * When this is null, every focus request and every search gets ConstraintLayout's default
     * handling.
     */
    var focusHandler: FocusHandler? = null

    /**
     * Identity hash of the last child passed to handleChildFocus, or zero after a reset, which
     * forces the handler to be asked again.
     */
    private var childHash: Int = 0
    private var focusedHash: Int = 0

    private fun resetTracking() {
        childHash = 0
        focusedHash = 0
    }

    private fun findParentLayout(view: View): FocusingConstraintLayout? =
        ViewAncestors.findAncestor(FocusingConstraintLayout::class.java, view)

    /**
     * Climbs while each enclosing FocusingConstraintLayout lacks focus and returns the highest one
     * in that unbroken run. It returns null when the nearest one already has focus or none exists.
     * Example: a view inside A inside B, where neither has focus, gives B.
     */
    private fun findUnfocusedAncestor(view: View): View? {
        val parent = findParentLayout(view)
        return if (parent != null && !parent.hasFocus()) {
            findUnfocusedAncestor(parent) ?: parent
        } else {
            null
        }
    }

    private fun resetState() {
        resetTracking()
    }

    // The handler is only consulted when the child/focused pair changes.
    private fun handleChildFocus(child: View, focused: View?) {
        val childHashCode = System.identityHashCode(child)
        val focusedHashCode = System.identityHashCode(focused)
        var handled = false

        if (childHash != childHashCode || focusedHash != focusedHashCode) {
            childHash = childHashCode
            focusedHash = focusedHashCode
            handled = focusHandler?.onChildFocusRequest(child, focused) ?: false
        }

        // A handler that returns true consumes the request, so ViewGroup never records the new
        // focused child. A repeated pair always reaches super.
        if (!handled) {
            super.requestChildFocus(child, focused)
        }
    }

    /**
     * The walk starts at this layout, so it returns this when it already holds a focused child.
     */
    private fun getParentWithFocus(): ViewGroup? {
        var parent: ViewParent? = this
        while (parent != null) {
            if (parent is ViewGroup && parent.focusedChild != null) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }

    /**
     * Tracking is cleared so that the next focus request reaches the handler even when the pair is
     * the same.
     */
    override fun clearChildFocus(child: View?) {
        resetTracking()
        super.clearChildFocus(child)
    }

    override fun focusSearch(focused: View, direction: Int): View? {
        var handledView: View? = null
        var current: FocusingConstraintLayout? = this
        // The innermost handler wins. If every handler up the chain returns null, handledView
        // stays null.
        while (current != null) {
            handledView = current.focusHandler?.findNextFocus(focused, direction)
            if (handledView != null) {
                break
            }
            current = findParentLayout(current)
        }

        return if (handledView == null) {
            val found = super.focusSearch(focused, direction)
            // The default result is widened to the outermost unfocused FocusingConstraintLayout
            // around it, so the move targets that layout rather than the inner view.
            val unfocusedAncestor = found?.let(::findUnfocusedAncestor)
            unfocusedAncestor ?: found
        } else {
            // A handler that returns this layout means there is no next focus.
            if (handledView != this) handledView else null
        }
    }

    override fun requestChildFocus(child: View, focused: View?) {
        // This runs only when focus arrives from outside this layout. It walks up from the
        // currently focused view, resets each enclosing layout that still has focus, and stops at
        // the first one without focus.
        if (!hasFocus()) {
            var focusedAncestor = getParentWithFocus()?.findFocus()
            while (focusedAncestor != null) {
                focusedAncestor = findParentLayout(focusedAncestor)?.let { parent ->
                    if (parent.hasFocus()) {
                        parent.resetState()
                        parent
                    } else {
                        null
                    }
                }
            }
        }
        handleChildFocus(child, focused)
    }

    interface FocusHandler {
        /**
         * The default false lets super.requestChildFocus run.
         */
        fun onChildFocusRequest(child: View, focused: View?): Boolean = false
        fun findNextFocus(focused: View, direction: Int): View?
    }
}
