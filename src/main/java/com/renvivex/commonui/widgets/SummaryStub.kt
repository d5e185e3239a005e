/*
 * Lazily inflated summary with channel name, title and description texts plus two visibility
 * flags, all held as ObservableValues. On inflation, observers bind the texts to two TextViews. A
 * flag change refreshes the dependent values so their bindings run again with the new flag.
 * rootLayout inflates the stub on first access.
 */
package com.renvivex.commonui.widgets

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources2.ResourceIds
import app.resources2.ViewIds
import app.time.ObservableValue

class SummaryStub(parentView: View) : LazyInflatedView(parentView, ViewIds.summaryStub) {

    val channelName = ObservableValue<CharSequence>("")
    val title = ObservableValue<CharSequence>("")
    val description = ObservableValue<CharSequence>("")

    val channelNameVisible = ObservableValue(false)
    val titleVisible = ObservableValue(false)

    val rootLayout: ConstraintLayout
        get() {
            if (view == null) {
                inflate()
            }
            return view as ConstraintLayout
        }

    /**
     * The flags are checked in order. If both are true, the default channel name overwrites the
     * given one. If neither is true, the view keeps its old text.
     */
    private fun bindChannelName(tvChannelName: TextView, channelNameValue: CharSequence) {
        if (channelNameVisible.value) {
            tvChannelName.setText(channelNameValue)
        }
        if (titleVisible.value) {
            tvChannelName.setText(ResourceIds.defaultChannelName)
        }
    }

    /**
     * The description is written into the title view, and only while titleVisible is true.
     */
    private fun bindTitleWhenVisible(tvTitle: TextView, titleValue: CharSequence) {
        if (titleVisible.value) {
            tvTitle.setText(titleValue)
        }
    }

    /**
     * The title text is written only while channelNameVisible is true.
     */
    private fun bindTitle(tvTitle: TextView, titleValue: CharSequence) {
        if (channelNameVisible.value) {
            tvTitle.setText(titleValue)
        }
    }

    /**
     * Refreshing re-notifies the observers, so the title and channel name bindings run again under
     * the new flag.
     */
    private fun onChannelNameVisibilityChanged(_visible: Boolean) {
        title.refresh()
        channelName.refresh()
    }

    /**
     * The description and channel name bindings both read titleVisible, so both are re-run.
     */
    private fun onTitleVisibilityChanged(_visible: Boolean) {
        description.refresh()
        channelName.refresh()
    }

    override fun onInflated(inflated: View) {
        // Both ids must exist in the inflated layout, or the non-null assertion throws.
        val tvChannelName = inflated.findViewById<TextView>(ViewIds.videoPlayerInfoChannelName)!!
        val tvTitle = inflated.findViewById<TextView>(ViewIds.videoPlayerInfoTitle)!!

        channelName.observe { bindChannelName(tvChannelName, it) }
        title.observe { bindTitle(tvTitle, it) }
        channelNameVisible.observe{ onChannelNameVisibilityChanged(it) }
        titleVisible.observe{ onTitleVisibilityChanged(it) }
        description.observe { bindTitleWhenVisible(tvTitle, it) }
    }
}
