/*
 * Lazily inflated info block with primary, secondary and tertiary text lines. Callers set text
 * through the three ObservableValues. The view getters inflate the stub on first access.
 * onInflated then looks up the TextViews and subscribes each value so later changes are written to
 * its view.
 */
package com.renvivex.commonui.widgets

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.resources2.ViewIds
import app.time.ObservableValue

class InfoTextStub(parentView: View) : LazyInflatedView(parentView, ViewIds.infoTextStub) {

    /**
     * These references stay null until onInflated runs.
     */
    private var secondaryViewRef: TextView? = null
    private var tertiaryViewRef: TextView? = null
    private var primaryViewRef: TextView? = null

    val primaryText = ObservableValue<CharSequence>("")
    val secondaryText = ObservableValue<CharSequence>("")
    val tertiaryText = ObservableValue<CharSequence>("")

    /**
     * Reading this inflates the stub on demand. The cast assumes the inflated root is a
     * LinearLayout.
     */
    val rootLayout: LinearLayout
        get() {
            if (view == null) {
                inflate()
            }
            return view as LinearLayout
        }

    val secondaryView: TextView
        get() {
            if (view == null) {
                inflate()
            }

            // The non-null assertion relies on inflate() having called onInflated. It throws if
            // the layout lacks the expected id.
            return secondaryViewRef!!
    }

    val tertiaryView: TextView
        get() {
        if (view == null) {
            inflate()
        }

        return tertiaryViewRef!!
    }

    val primaryView: TextView
        get() {
        if (view == null) {
            inflate()
        }

        return primaryViewRef!!
    }

    private fun refreshPrimary(it: CharSequence) {
        // The parameter is ignored and the current value is read instead. The safe call skips the
        // write before inflation.
        primaryViewRef?.setText(primaryText.value)
    }

    private fun refreshSecondary(it: CharSequence) {
        secondaryViewRef?.setText(secondaryText.value)
    }

    private fun refreshTertiary(it: CharSequence) {
        tertiaryViewRef?.setText(tertiaryText.value)
    }

    override fun onInflated(inflated: View) {
        secondaryViewRef = inflated.findViewById<TextView>(ViewIds.infoSecondaryText)
        tertiaryViewRef = inflated.findViewById<TextView>(ViewIds.infoTertiaryText)
        primaryViewRef = inflated.findViewById<TextView>(ViewIds.infoPrimaryText)

        // Observers are attached only after inflation, so text changes can reach the views only
        // from this point on.
        primaryText.observe { refreshPrimary(it) }
        secondaryText.observe { refreshSecondary(it) }
        tertiaryText.observe { refreshTertiary(it) }
    }
}
