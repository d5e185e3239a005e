/*
 * Sets up leanback list rows for TV with no shadow, focus zoom, dimmer or rounded corners,
 * wrap-content height and rows that stay expanded. The grid pins the focused item at a fixed
 * offset from the row's start, and header padding is taken from dimension resources.
 */
package app.tv.ui

import android.os.Trace
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.RowHeaderPresenter
import app.leanback.ToggleableHeaderPresenter
import app.resources2.DimenIds

class TvListRowPresenter(presenter: RowHeaderPresenter? = ToggleableHeaderPresenter()) :
    ListRowPresenter(0, false) {
    /**
     * Returning false stops the parent presenter from applying its default select effect to the
     * row's items.
     */
    override fun isUsingDefaultListSelectEffect(): Boolean = false

    init {
        setShadowEnabled(false)
        setHeaderPresenter(presenter)
        enableChildRoundedCorners(false)
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so rows take the height of their content.
        setRowHeight(-2)
    }

    override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
        // The finally block closes this trace section even if the super call or the ListRowView
        // cast throws.
        Trace.beginSection("DefaultListRowPresenter-createRowViewHolder(viewgroup)")
        try {
            val viewHolder = super.createRowViewHolder(parent)
            setRowViewExpanded(viewHolder, true)

            val listRowView = viewHolder.view as ListRowView
            val gridView = listRowView.gridView
            with(gridView) {
                // Low-edge alignment with percent 0 plus the rowAlignmentOffset pixels keeps the
                // focused item's start edge that far in from the grid's start while it scrolls.
                windowAlignment = BaseGridView.WINDOW_ALIGN_LOW_EDGE
                windowAlignmentOffsetPercent = 0f
                windowAlignmentOffset = viewHolder.view
                    .resources.getDimensionPixelSize(DimenIds.rowAlignmentOffset)
                itemAlignmentOffsetPercent = 0f
            }

            with((viewHolder.view as ListRowView).gridView) {
                setItemSpacing(0)
            }

            return viewHolder
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Sets the holder's left padding field by reflection and the left padding of its view.
     */
    override fun initializeRowViewHolder(holder: RowPresenter.ViewHolder?) {
        super.initializeRowViewHolder(holder)

        val realHolder = holder as ListRowPresenter.ViewHolder

        // getDeclaredField searches only the holder's exact runtime class, so a subclass of
        // ListRowPresenter.ViewHolder would make it throw NoSuchFieldException.
        val field = realHolder::class.java.getDeclaredField("mPaddingLeft")
        field.let {
            val gridView = realHolder.headerViewHolder
            val padding = gridView.view.resources.getDimensionPixelSize(DimenIds.rowAlignmentOffset)
            val paddingVerticalDimension = gridView.view.resources.getDimensionPixelSize(DimenIds.rowStartPadding)
            field.isAccessible = true
            field.set(realHolder, padding)
            // The header view's left padding comes from rowStartPadding, while the reflected field
            // gets rowAlignmentOffset; the other three sides keep their current values.
            gridView.view.setPadding(paddingVerticalDimension, gridView.view.paddingTop, gridView.view.paddingRight, gridView.view.paddingBottom)
        }
    }
}
