/*
 * Hosts a vertical list of leanback rows, feeding an ObjectAdapter and PresenterSelector into the
 * grid through a single ItemBridgeAdapter. The bridge listener handles each row's
 * RowPresenter.ViewHolder through its life: rows start unselected, get click and selection
 * listeners on attach and lose them on detach. Focus changes reported by the grid go through
 * onChildSelected, which moves the selected mark from the previous row to the new one. ListRow
 * rows also share one recycled view pool and one presenter list, so item views can be reused
 * across rows. With forceFullScreen set, measuring is capped at the screen size.
 */
package com.renvivex.commonui.widgets.leanback

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import app.time.ActionNotifier
import java.util.ArrayList

class RowsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

    /**
     * Specify the single row view must take the screen size
     */
    var forceFullScreen: Boolean = false

    /**
     * These hold the row currently marked selected and the subposition it was selected at;
     * onChildSelected compares against both to skip repeated notifications.
     */
    private var selectedViewHolder: ItemBridgeAdapter.ViewHolder? = null
    private var selectedPosition = 0
    var onItemViewSelectedListener: BaseOnItemViewSelectedListener<*>? = null
        set(value) {
            field = value
            // update currently bound RowPresenter.ViewHolder
            for (i in 0 until childCount) {
                // Every attached child is one of itemBridgeAdapter's holders. Rows attached later
                // receive the listener in bridgeListener.onAttachedToWindow instead.
                getRowViewHolder(getChildViewHolder(getChildAt(i)) as ItemBridgeAdapter.ViewHolder)?.apply {
                    setOnItemViewSelectedListener(value)
                }
            }
        }
    /**
     * Unlike the selected listener, assigning this does not update rows that are already attached;
     * a row only picks it up when bridgeListener.onAttachedToWindow runs for it.
     */
    var onItemViewClickedListener: BaseOnItemViewClickedListener<*>? = null
    /**
     * Stores the presenter list of the first ListRow set up; every later ListRow's inner adapter
     * adopts it, so all inner grids map presenters to the same view types that the shared pool
     * stores views under.
     */
    private var cachedRows: ArrayList<Presenter>? = null

    var objectAdapter: ObjectAdapter? = null
        set(value) {
        field = value
        itemBridgeAdapter.setAdapter(value)
    }

    var presenter: PresenterSelector? = null
        set(value) {
            field = value
            itemBridgeAdapter.setPresenter(value)
        }

    private val itemBridgeAdapter = ItemBridgeAdapter()

    private var sharedPool: RecyclerView.RecycledViewPool = SharedViewPool()

    /**
     * Computed once on first use. In the layout editor there is no Activity, so a fixed 1920x1080
     * is used instead.
     */
    private val screenSize: Size by lazy {
        if (isInEditMode)
            Size(1920, 1080)
        else
            ActionNotifier.getScreenSize(context as Activity)
    }

    /**
     * AT_MOST lets the grid come out smaller but never larger than the screen. For example, with
     * 1920x1080 the width is capped at 1920 px and the height at 1080 px, whatever the parent
     * offers.
     */
    private val forcedWidthMeasureSpec: Int by lazy {
        View.MeasureSpec.makeMeasureSpec(screenSize.width, View.MeasureSpec.AT_MOST)
    }

    private val forcedHeightMeasureSpec: Int by lazy {
        View.MeasureSpec.makeMeasureSpec(screenSize.height, View.MeasureSpec.AT_MOST)
    }

    private val rowSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView, viewHolder: RecyclerView.ViewHolder?, position: Int, subposition: Int
        ) {
            // onChildSelected receives the subposition, not the adapter position, and compares it
            // to detect a change.
            onChildSelected(viewHolder, subposition)
        }
    }

    private val bridgeListener = object : ItemBridgeAdapter.AdapterListener() {

        override fun onAttachedToWindow(viewHolder: ItemBridgeAdapter.ViewHolder) {
            (viewHolder.presenter as RowPresenter).run {
                getRowViewHolder(viewHolder.viewHolder).apply {
                    setOnItemViewSelectedListener(this@RowsView.onItemViewSelectedListener)
                    setOnItemViewClickedListener(this@RowsView.onItemViewClickedListener)
                }
            }
        }

        override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
            // The row is marked unselected as soon as its holder is created, so it never starts
            // out showing a selected state.
            setupSharedViewPool(viewHolder)
            setRowSelected(viewHolder, false)
        }

        override fun onDetachedFromWindow(viewHolder: ItemBridgeAdapter.ViewHolder) {
            (viewHolder.presenter as RowPresenter).run {
                getRowViewHolder(viewHolder.viewHolder).apply {
                    // Clearing the listeners on detach stops rows that are off the grid from
                    // reporting to this view's listeners.
                    setOnItemViewSelectedListener(null)
                    setOnItemViewClickedListener(null)
                }
            }
        }

        override fun onUnbind(viewHolder: ItemBridgeAdapter.ViewHolder) {
            setRowSelected(viewHolder, false)
        }
    }

    init {
        setOnChildViewHolderSelectedListener(rowSelectedListener)
        itemBridgeAdapter.setAdapterListener(bridgeListener)
        // The bridge listener is installed before the adapter is assigned, so every row created
        // from then on goes through it.
        adapter = itemBridgeAdapter
        // Children may draw outside their own bounds.
        clipChildren = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the incoming specs are replaced; the superclass still does the actual measuring.
        super.onMeasure(if (forceFullScreen) forcedWidthMeasureSpec else widthMeasureSpec, if (forceFullScreen) forcedHeightMeasureSpec else heightMeasureSpec)
    }

    @Suppress("SENSELESS_COMPARISON")
    private fun onChildSelected(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // selected item changed?
        if (selectedViewHolder != viewHolder || selectedPosition != position) {
            selectedPosition = position
            selectedViewHolder?.apply {
                setRowSelected(this, false)
            }
            // When the grid reports a null holder, no row stays selected.
            selectedViewHolder =
                if (viewHolder == null) null else viewHolder as ItemBridgeAdapter.ViewHolder
            selectedViewHolder?.apply {
                setRowSelected(this, true)
            }
        }
    }

    /**
     * Returns null for a null holder; otherwise it asks the holder's RowPresenter for the
     * row-level holder it wraps. The cast requires every presenter in the selector to be a
     * RowPresenter.
     */
    fun getRowViewHolder(viewHolder: ItemBridgeAdapter.ViewHolder?): RowPresenter.ViewHolder? {
        if (viewHolder == null) {
            return null
        }

        val rowPresenter = viewHolder.presenter as RowPresenter
        return rowPresenter.getRowViewHolder(viewHolder.viewHolder)
    }

    fun setRowSelected(viewHolder: ItemBridgeAdapter.ViewHolder, selected: Boolean) {
        viewHolder.apply {
            (viewHolder.presenter as RowPresenter).apply {
                setRowViewSelected(viewHolder.viewHolder, selected)
            }
        }
    }

    /**
     * Only ListRowPresenter rows are changed here; rows of other types keep their own pools.
     */
    fun setupSharedViewPool(bridgeViewHolder: ItemBridgeAdapter.ViewHolder) {
        (bridgeViewHolder.presenter as RowPresenter).run {
            getRowViewHolder(bridgeViewHolder.viewHolder).apply {
                if (this is ListRowPresenter.ViewHolder) {
                    gridView.setRecycledViewPool(sharedPool)
                    bridgeAdapter.apply {
                        // The first ListRow's mapper is saved in cachedRows, and each later
                        // ListRow is given that same list in place of its own.
                        cachedRows?.apply {
                            setPresenterMapper(this)
                        } ?: presenterMapper.apply {
                            cachedRows = this
                        }
                    }
                }
            }
        }
    }

    class SharedViewPool : RecyclerView.RecycledViewPool() {
        override fun setMaxRecycledViews(viewType: Int, max: Int) {
            super.setMaxRecycledViews(viewType, max)
        }
    }

}
