/*
 * Builds settings rows as Leanback list rows with no shadow, rounded corners or default select
 * effect, wrap-content height and zero item spacing. It passes 4 to the base constructor where
 * DefaultListRowPresenter passes 0. The header presenter comes from the constructor and defaults
 * to ToggleableHeaderPresenter.
 */
package app.leanback

import android.os.Trace
import android.view.ViewGroup
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.RowHeaderPresenter

class SettingsListRowPresenter(headerPresenter: RowHeaderPresenter = ToggleableHeaderPresenter()) :
    ListRowPresenter(4, false) {

    init {
        setShadowEnabled(false)
        setHeaderPresenter(headerPresenter)
        enableChildRoundedCorners(false)
        setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun isUsingDefaultListSelectEffect(): Boolean = false

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        Trace.beginSection("SettingsListRowPresenter-createRowViewHolder(viewgroup)")
        try {
            return super.createRowViewHolder(parent).apply {
                view.apply p@{
                    val listRowView = this as ListRowView
                    // Spacing is zeroed on each row's grid after the base class creates it.
                    listRowView.gridView.setItemSpacing(0)
                }
            }
        } finally {
            // Closes the trace even when creation throws.
            Trace.endSection()
        }
    }
}
