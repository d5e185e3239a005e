/*
 * Checks LeftNavPersistenceImpl round trips. Saving a list makes observeRecords() emit that list.
 * Saving null makes it emit the defaults from the same BuildConfigUtils the store was built with.
 * first() takes a single emission, and runBlocking holds the test thread until it arrives.
 */
package app.navigation

import org.robolectric.RuntimeEnvironment
import app.activevideo.NavBarItem
import app.activevideo.NavSection
import app.time.BuildConfigUtils
import com.renvivex.common.dto.ks.row.tags.Tag
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeftNavPersistenceImplTest {
    private val buildConfig = BuildConfigUtils("live", "vod")
    private val store = LeftNavPersistenceImpl(RuntimeEnvironment.getApplication(), buildConfig)

    @Test
    fun savedItemsStreamBackAndNullRestoresTheBuildDefaults() = runBlocking {
        val items = listOf(NavBarItem("NFL", NavSection.TAG, "Football", "http://127.0.0.1/nfl.png", Tag(id = "7", key = "nfl"), 1, 2))

        store.saveRecords(items)
        assertEquals(items, store.observeRecords().first())

        // Null is not stored as an empty list: the next emission equals the build defaults.
        store.saveRecords(null)
        assertEquals(buildConfig.defaultLeftNavItems(), store.observeRecords().first())
    }
}
