/*
 * ConstraintLayout that keeps a checked flag and adds state_checked to its drawable state, so
 * state-list backgrounds and selectors can draw the checked look. setChecked refreshes the
 * drawable state only when the value changes, and that refresh calls onCreateDrawableState again.
 */
package com.renvivex.commonui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout with the Checkable interface added. This allows using independent background with
 * states for [CheckBox]-like `ConstraintLayout`s.
 */
open class CheckableConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), Checkable {

    companion object {
        private val DRAWABLE_STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }

    private var checked = false

    override fun isChecked() = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that merging state_checked fits into the returned array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, DRAWABLE_STATE_CHECKED)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // Setting the same value again skips the refresh, so redundant calls cost nothing.
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }
}
