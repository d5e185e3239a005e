/*
 * Builds the Leanback page rows of the left navigation bar from NavBarItem entries and keeps their
 * selection state, analytics and navigation in step. setNavController should come before
 * buildRows, which reads the current destination to choose the initially current row and registers
 * a destination listener on that controller. A header click marks its row current, logs a left-nav
 * event and navigates. The destination listener and setExpanded both report expansion or collapse
 * to the optional NavHeaderClickHandler.
 */
package app.navbar

import analytics.tracking.AnalyticsTracker
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.leanback.app.NavHeaderItem
import androidx.leanback.widget.PageRow
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import app.activevideo.NavBarItem
import app.activevideo.NavSection
import app.resources2.NavAnimations
import app.resources2.ViewIds
import app.tv.rows.RowBuilder
import com.renvivex.common.dto.ks.row.tags.Tag

internal class NavBarController(private val analyticsTracker: AnalyticsTracker) {
    /**
     * Null until buildRows runs; every lookup below treats null as having no rows.
     */
    private var rows: List<PageRow>? = null
    private var navController: NavController? = null
    private var headerClickHandler: NavHeaderClickHandler? = null
    /**
     * The destination listener reads this flag to choose between collapsing and expanding.
     */
    private var expanded = false

    fun setNavHeaderClickHandler(navHeaderClickHandler: NavHeaderClickHandler) {
        headerClickHandler = navHeaderClickHandler
    }

    /**
     * Stores the flag and notifies the handler right away, even when the value has not changed.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded

        if (expanded) {
            headerClickHandler?.onExpand()
        } else {
            headerClickHandler?.onCollapse()
        }
    }

    /**
     * Returns the first row whose isCurrentSection is true, or the last row when none is; null
     * before buildRows has run.
     */
    val selectedRow: PageRow?
        get() {
            val rows = rows
            rows?.let {
                for (row in it) {
                    val item = row.headerItem as? NavHeaderItem ?: continue
                    if (item.isCurrentSection?.value == true) {
                        return row
                    }
                }
            }
            return this.rows?.lastOrNull()
        }

    fun setNavController(navController: NavController?) {
        this.navController = navController
    }

    /**
     * Does nothing when no controller is set. A destination that maps to a section with a matching
     * row collapses the bar only while it is not expanded. Any other destination, including ids
     * missing from destinationTypes, calls onExpand.
     */
    private fun addDestinationListener() {
        navController?.addOnDestinationChangedListener { _, destination, _ ->
            val section = destinationTypes[destination.id]
            val destinationRow = rows
                ?.firstOrNull { (it.headerItem as? NavHeaderItem)?.section == section }
                ?.headerItem as? NavHeaderItem

            if (destinationRow?.section != null) {
                if (!expanded) {
                    headerClickHandler?.onCollapse()
                    return@addOnDestinationChangedListener
                }
            }

            headerClickHandler?.onExpand()
        }
    }

    fun buildRows(
        navBarItems: List<NavBarItem>,
        headerClickCallback: () -> Unit,
    ): List<PageRow> {
        val initialDestinationId = navController?.currentDestination?.id
        val initialRow = initialDestinationId?.let { destinationTypes[it] }
        // No destination, an unmapped one, or TAG selects index 0; e.g. a current showsFragment
        // with items [HOME, SHOWS] gives 1, while a section missing from the items gives -1, so no
        // row starts as current.
        val initiallySelectedIndex = if (initialRow == null || initialRow == NavSection.TAG) {
            0
        } else {
            navBarItems.indexOfFirst { it.section == initialRow }
        }

        // Each header's id is its list index, which updateSelection and onItemSelected use to find
        // it again; one LiveData starts false, and the other starts true only at the initially
        // selected index.
        rows = navBarItems
            .mapIndexed { index, navBarItem ->
                val row = NavHeaderItem(
                    index.toLong(),
                    navBarItem.name,
                    navBarItem.section,
                    View.OnClickListener { onHeaderClick(index, headerClickCallback) },
                    navBarItem.description,
                    navBarItem.imageUrl,
                    navBarItem.tag,
                    MutableLiveData(false),
                    MutableLiveData(index == initiallySelectedIndex),
                    navBarItem.iconResId,
                    navBarItem.selectedIconResId,
                )

                PageRow(row)
            }
            .also { addDestinationListener() }

        return rows!!
    }

    /**
     * Sets the selected flag the same way on every row, separately from isCurrentSection.
     */
    fun setRowsSelected(selected: Boolean) {
        rows?.forEach { (it.headerItem as? NavHeaderItem)?.selected?.value = selected }
    }

    /**
     * Selection state is updated before navigation starts, and the caller's callback runs last.
     */
    private fun onHeaderClick(index: Int, callback: () -> Unit) {
        updateSelection(index.toLong())
        onItemSelected(index.toLong())
        callback()
    }

    private fun updateSelection(id: Long) {
        val selectedRow = rows?.firstOrNull {
            it.id == id
        }?.headerItem as? NavHeaderItem

        if (selectedRow?.section == NavSection.TAG) {
            return // Tags are not allowed to set nav row focus
        }

        // Marks only the clicked row as current and clears all the others; e.g. id 2 among four
        // rows gives false, false, true, false.
        rows?.forEach {
            (it.headerItem as? NavHeaderItem)
                ?.isCurrentSection
                ?.value = it.headerItem.id == id
        }
    }

    private fun onItemSelected(id: Long) {
        val item = rows?.firstOrNull { it.headerItem.id == id }?.headerItem as? NavHeaderItem
        item?.let {
            // A missing name becomes an empty analytics context.
            val contextName = item.name?.lowercase() ?: ""
            // HOME and a null section fall through to the else branch and open the home screen;
            // these section clicks navigate without animation.
            when (item.section) {
                NavSection.SHOWS -> {
                    analyticsTracker.trackLeftNavClick("shows", contextName)
                    navigate(ViewIds.showsFragment, animate = false)
                }
                NavSection.LEAGUES -> {
                    analyticsTracker.trackLeftNavClick("leagues", contextName)
                    navigate(ViewIds.leaguesFragment, animate = false)
                }
                NavSection.SETTINGS -> {
                    analyticsTracker.trackLeftNavClick("settings", contextName)
                    navigate(ViewIds.settingsFragment, animate = false)
                }
                NavSection.TAG -> {
                    val tag = item.tag
                    // A TAG row without a tag logs nothing and does not navigate.
                    if (tag != null) {
                        analyticsTracker.trackLeftNavClick("featured league", contextName)
                        trackTagClick(tag)
                    }
                }
                else -> {
                    analyticsTracker.trackLeftNavClick("home", contextName)
                    navigate(ViewIds.homeFragment, animate = false)
                }
            }
        }
    }

    private fun trackTagClick(tag: Tag) {
        // The filter passed to the grid carries only the tag key as its title, which is empty when
        // the key is null.
        val filter = RowBuilder().apply {
            setTitle(tag.key ?: "")
        }.build()

        val gridRoute = if (tag.type?.name == "sport") {
            ViewIds.sportGridFragment
        } else {
            ViewIds.programGridFragment
        }

        // Pops back to homeFragment but keeps it on the stack, so back returns home; this is the
        // only navigation that uses the default animations.
        navigate(gridRoute, filter, popUpTo = ViewIds.homeFragment, inclusive = false)
    }

    private fun navigate(
        @IdRes id: Int,
        args: Bundle? = null,
        @IdRes popUpTo: Int = ViewIds.mainNavGraph,
        inclusive: Boolean = true,
        animate: Boolean = true,
    ) {
        // By default the whole main graph is popped, inclusively, before the new destination is
        // pushed.
        val options = NavOptions.Builder().setPopUpTo(popUpTo, inclusive)
        if (animate) {
            options.setEnterAnim(NavAnimations.enter)
                .setExitAnim(NavAnimations.exit)
                .setPopEnterAnim(NavAnimations.popEnter)
                .setPopExitAnim(NavAnimations.popExit)
        }
        navController?.navigate(id, args, options.build())
    }

    internal companion object {
        /**
         * Only these four destinations map to a section; any other id looks up as null.
         */
        private val destinationTypes = mapOf(
            ViewIds.homeFragment to NavSection.HOME,
            ViewIds.settingsFragment to NavSection.SETTINGS,
            ViewIds.leaguesFragment to NavSection.LEAGUES,
            ViewIds.showsFragment to NavSection.SHOWS,
        )
    }
}
