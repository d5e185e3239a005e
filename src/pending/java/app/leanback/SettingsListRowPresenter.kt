package app.leanback

import android.os.Trace
import android.view.ViewGroup
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.RowHeaderPresenter

/**
 * Built like the default presenter but passes 4 rather than 0 to the base constructor and sets no
 * window alignment. Items sit with zero spacing.
 */
class SettingsListRowPresenter(headerPresenter: RowHeaderPresenter = ToggleableHeaderPresenter()) :
    ListRowPresenter(4, false) {

    init {
        V(false)
        y(headerPresenter)
        G(false)
        U(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun N(): Boolean = false

    override fun createRowViewHolder(p: ViewGroup): RowPresenter.ViewHolder {
        Trace.beginSection("SettingsListRowPresenter-createRowViewHolder(viewgroup)")
        try {
            return super.createRowViewHolder(p).apply {
                view.apply p@{
                    val listRowView = this as ListRowView
                    listRowView.gridView.itemSpacing = 0
                }
            }
        } finally {
            Trace.endSection()
        }
    }
}
