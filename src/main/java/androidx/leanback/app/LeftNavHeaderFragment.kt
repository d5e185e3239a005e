package androidx.leanback.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.PageRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.activevideo.NavBarItem
import app.di2.ComponentProvider
import app.navbar.NavHeaderClickHandler
import app.resources2.ViewIds
import com.caldelin.ott.R
import homeui.MainViewModel
import leanbackui.LeanbackIds

/**
 * The sports shell's left navigation (the project's class, kept in leanback's package): one header
 * row per catalog menu item in a leanback VerticalGridView. Rows are built by the shared
 * MainViewModel's NavBarController, which selects and navigates on a click. Collapsed, the rows show
 * only their icons; expanded (while the nav has focus) they show their titles too.
 */
class LeftNavHeaderFragment : Fragment(), NavHeaderClickHandler {

    /** Told just before the nav collapses or expands, so the host can animate the change. */
    interface TransitionListener {
        fun onBeforeCollapse()
        fun onBeforeExpand()
    }

    private var transitionListener: TransitionListener? = null
    private val adapter = ArrayObjectAdapter(HeaderPresenter())
    private var expanded = false

    /** The shell's shared view model: the same instance HomePageActivity takes from the component. */
    private val mainViewModel: MainViewModel
        get() = (requireContext().applicationContext as ComponentProvider).component.mainViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.left_nav_header, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<VerticalGridView>(LeanbackIds.headersGrid)!!.adapter = ItemBridgeAdapter(adapter)
        mainViewModel.navBarController.setNavHeaderClickHandler(this)
    }

    /** Shows these menu items as the nav's rows; a click moves focus back to the content. */
    fun setItems(items: List<NavBarItem>) {
        val rows = mainViewModel.navBarController.buildRows(items) {
            mainViewModel.navFocused().value = false
        }
        adapter.setItems(rows, null)
    }

    fun setTransitionListener(listener: TransitionListener) {
        transitionListener = listener
    }

    /** Expands the nav (titles shown). */
    fun expand() {
        mainViewModel.navBarController.setExpanded(true)
    }

    /** Collapses the nav (icons only). */
    fun collapse() {
        mainViewModel.navBarController.setExpanded(false)
    }

    override fun onExpand() {
        if (expanded) return
        transitionListener?.onBeforeExpand()
        expanded = true
        refreshTitles()
    }

    override fun onCollapse() {
        if (!expanded) return
        transitionListener?.onBeforeCollapse()
        expanded = false
        refreshTitles()
    }

    private fun refreshTitles() {
        val grid = view?.findViewById<VerticalGridView>(LeanbackIds.headersGrid) ?: return
        grid.layoutParams = grid.layoutParams.apply {
            width = resources.getDimensionPixelSize(
                if (expanded) R.dimen.leftNavExpandedWidth else R.dimen.leftNavCollapsedWidth
            )
        }
        for (i in 0 until grid.childCount) {
            grid.getChildAt(i).findViewById<TextView>(ViewIds.navItemTitle)!!.visibility =
                if (expanded) View.VISIBLE else View.GONE
        }
    }

    private inner class HeaderPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
            HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.left_nav_item, parent, false))

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            val holder = viewHolder as HeaderViewHolder
            val header = (item as PageRow).headerItem as NavHeaderItem
            holder.title.text = header.name
            holder.title.visibility = if (expanded) View.VISIBLE else View.GONE
            if (header.iconResId != 0) holder.icon.setImageResource(header.iconResId)
            holder.view.setOnClickListener(header.clickListener)
            holder.bind(header, viewLifecycleOwner)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            (viewHolder as HeaderViewHolder).unbind()
        }
    }

    private class HeaderViewHolder(view: View) : Presenter.ViewHolder(view) {
        val title: TextView = view.findViewById(ViewIds.navItemTitle)!!
        val icon: ImageView = view.findViewById(R.id.navItemIcon)!!
        private var current: NavHeaderItem? = null
        private val currentSectionObserver = Observer<Boolean> { title.isSelected = it == true }

        fun bind(header: NavHeaderItem, owner: LifecycleOwner) {
            unbind()
            current = header
            header.isCurrentSection?.observe(owner, currentSectionObserver)
        }

        fun unbind() {
            current?.isCurrentSection?.removeObserver(currentSectionObserver)
            current = null
        }
    }
}
