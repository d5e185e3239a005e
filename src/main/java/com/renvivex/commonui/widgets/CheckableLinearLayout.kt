/*
 * LinearLayout that keeps a checked flag and adds state_checked to its drawable state, so
 * state-list backgrounds can show it. setChecked refreshes the drawable state only when the value
 * changes, which calls onCreateDrawableState again.
 */
package com.renvivex.commonui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.LinearLayout

/**
 * LinearLayout with the Checkable interface added. This allows using independent background with
 * states for [CheckBox]-like `LinearLayout`s.
 */
open class CheckableLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Checkable {

    companion object {
        private val DRAWABLE_STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }

    private var checked = false

    override fun isChecked() = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that the merged state_checked entry fits.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, DRAWABLE_STATE_CHECKED)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // An unchanged value skips refreshDrawableState.
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }
}
