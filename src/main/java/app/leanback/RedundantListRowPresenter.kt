package app.leanback

import android.os.Trace
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView
import androidx.collection.ArrayMap
import com.renvivex.commonui.widgets.CircularObjectAdapter

/**
 * List row presenter for rows with a redundant section header.
 */
class RedundantListRowPresenter : ListRowPresenter(0, false) {

    init {
        setShadowEnabled(false)
        setHeaderPresenter(null)
        enableChildRoundedCorners(false)
    }

    /**
     * Keyed by holder so unbind can detach exactly the observer that was attached at bind.
     */
    private val observers = ArrayMap<ListRowPresenter.ViewHolder, RecyclerView.AdapterDataObserver>()

    override fun isUsingDefaultListSelectEffect(): Boolean = false

    /**
     * Blocks dpad left on rows with fewer than two items.
     */
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        Trace.beginSection("RedundantListRowPresenter-createRowViewHolder(viewgroup)")
        try {
            return super.createRowViewHolder(parent).apply {
                view.apply {
                    val listRowView = this as ListRowView

                    listRowView.gridView.setItemSpacing(0)
                    listRowView.setGravity(Gravity.CENTER)

                    // Returning true from this listener consumes the key, so the grid never sees
                    // it.
                    listRowView.gridView.setOnKeyInterceptListener { event: KeyEvent ->
                        // If there are fewer than two items in the list and
                        // the dpad left button is pressed, block it.
                        isLeftKeyBlocked(listRowView, event)
                    }
                }
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * This is a helper method to determine if the event should block or not.
     */
    private fun isLeftKeyBlocked(listRowView: ListRowView, event: KeyEvent): Boolean {
        // A grid with no adapter counts as zero items, so left is blocked for unset, empty and
        // single-item rows. Every other key passes through.
        return event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
            (listRowView.gridView.adapter?.itemCount ?: 0) < 2
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        Trace.beginSection("RedundantListRowPresenter-onBindRowViewHolder(viewgroup, item)")
        try {
            val vh = holder as ListRowPresenter.ViewHolder
            val listRow = item as ListRow
            val rowAdapter = listRow.adapter

            // Only rows backed by a repeating items adapter are observed.
            if (rowAdapter is CircularObjectAdapter) {
                val sectionAdapter = rowAdapter!! as CircularObjectAdapter
                RowDataObserver(holder = vh, adapter = sectionAdapter)
                    .apply {
                        // The observer is stored before anything else, so unbind can always find
                        // and detach it.
                        observers[holder] = this
                        // Ensure it happens immediately instead of waiting for it to change.
                        onChanged()

                        vh.bridgeAdapter?.registerAdapterDataObserver(this)
                    }
            }

            super.onBindRowViewHolder(holder, item)
        } finally {
            Trace.endSection()
        }
    }

    override fun onRowViewAttachedToWindow(holder: RowPresenter.ViewHolder) {
        super.onRowViewAttachedToWindow(holder)
        val vh = holder as ListRowPresenter.ViewHolder
        LeanbackViewsKt.centerOneAcrossIfNecessary(vh)
    }

    override fun onUnbindRowViewHolder(holder: RowPresenter.ViewHolder) {
        Trace.beginSection("RedundantListRowPresenter-onUnbindViewHolder(viewholder)")
        try {
            super.onUnbindRowViewHolder(holder)

            val vh = holder as ListRowPresenter.ViewHolder
            // Only rows backed by a repeating adapter have an entry. Others return here after
            // super has already run.
            val observer = observers[holder] ?: return

            // Remove the observer
            vh.bridgeAdapter?.unregisterAdapterDataObserver(observer)
            // Dropping the entry stops the map holding on to recycled holders.
            observers.remove(holder)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Observes the row's data and restores the selected position of the row when it changes.
     */
    class RowDataObserver(
        private val holder: ListRowPresenter.ViewHolder,
        private val adapter: CircularObjectAdapter,
    ) : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            Trace.beginSection("DObs-onChanged")
            try {
                super.onChanged()

                // Select the adapter's center position once the row has items.
                if (holder.bridgeAdapter.itemCount > 0) {
                    holder.gridView.selectedPosition = adapter.centerPosition
                }

                LeanbackViewsKt.centerOneAcrossIfNecessary(holder)
            } finally {
                Trace.endSection()
            }
        }
    }
}
