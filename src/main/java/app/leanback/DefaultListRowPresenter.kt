/*
 * Sets up Leanback list rows whose horizontal grid holds the focused item at a fixed pixel offset
 * from the grid's low edge, with no shadow, rounded corners, default select effect or item
 * spacing. The init block applies to the presenter as a whole, and createRowViewHolder adjusts
 * each new row's grid after the base class builds it.
 */
package app.leanback

import android.os.Trace
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.RowHeaderPresenter
import app.resources2.DimenIds

/**
 * A list row presenter that aligns its grid to a fixed window offset.
 */
class DefaultListRowPresenter(headerPresenter: RowHeaderPresenter = ToggleableHeaderPresenter()) :
    ListRowPresenter(0, false) {

    init {
        setShadowEnabled(false)
        setHeaderPresenter(headerPresenter)
        enableChildRoundedCorners(false)
        setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun isUsingDefaultListSelectEffect(): Boolean = false

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        Trace.beginSection("DefaultListRowPresenter-createRowViewHolder(viewgroup)")
        try {
            return super.createRowViewHolder(parent).apply {
                setRowViewExpanded(this, true)

                (view as ListRowView).gridView.apply {
                    // With offset percent 0 and item percent 0, the offset is absolute: if the
                    // dimension resolves to 48px, the focused item's low edge sits 48px from the
                    // grid's low edge.
                    windowAlignment = BaseGridView.WINDOW_ALIGN_LOW_EDGE
                    windowAlignmentOffsetPercent = 0f
                    windowAlignmentOffset = view.resources.getDimensionPixelSize(DimenIds.windowAlignmentOffset)
                    itemAlignmentOffsetPercent = 0f
                }

                (view as ListRowView).gridView.setItemSpacing(0)
            }
        } finally {
            // The trace section is ended in finally so it closes even if building the row throws.
            Trace.endSection()
        }
    }
}
