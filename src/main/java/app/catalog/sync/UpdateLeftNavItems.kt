/*
 * Maps the catalog page's menu items to NavBarItem records, queues them to be saved in the
 * background and returns the catalog unchanged. Saving uses a companion-level scope and mutex, so
 * all instances share one save order.
 */
package app.catalog.sync

import app.activevideo.NavBarItem
import app.activevideo.NavSection
import app.navigation.RecordStore
import com.renvivex.common.dto.ks.Catalog
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UpdateLeftNavItems(
    private val leftNavPersistence: RecordStore
) : Function<Catalog, Catalog> {
    override fun apply(catalog: Catalog): Catalog {
        // Each uppercased title is matched against NavSection names, and a title with no matching
        // name becomes HOME. A null page or menu list leaves items null.
        val items = catalog.page?.menuItems?.map { menuItem ->
            NavBarItem(
                menuItem.url,
                NavSection.values().firstOrNull { it.name == menuItem.title.uppercase() } ?: NavSection.HOME,
                menuItem.leftNavImage?.altText ?: "",
                menuItem.leftNavImage?.url ?: "",
                menuItem.tag,
                TabIcons.getSelectedIcon(NavSection.values().firstOrNull { it.name == menuItem.title.uppercase() } ?: NavSection.HOME),
                TabIcons.getUnselectedIcon(NavSection.values().firstOrNull { it.name == menuItem.title.uppercase() } ?: NavSection.HOME)
            )
        }
        // Persist the left nav items without blocking the caller, one save at a time in call order
        saveScope.launch {
            saveLock.withLock {
                leftNavPersistence.saveRecords(items)
            }
        }
        return catalog
    }

    private companion object {
        private val saveLock = Mutex()
        /**
         * The empty handler swallows save errors, and SupervisorJob keeps one failed save from
         * cancelling later ones.
         */
        private val saveScope = CoroutineScope(
            SupervisorJob() + Dispatchers.Default.limitedParallelism(1) +
                CoroutineExceptionHandler { _, _ -> }
        )
    }
}
