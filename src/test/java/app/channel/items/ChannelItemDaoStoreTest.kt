/*
 * Exercises the channel-item DAO against a real ObjectBox store under X64StoreRunner. Each test
 * creates the page "home" with one type-1 row, stores items of one or more kinds under that row,
 * and reads them back through the DAO's observe, get, find and count calls. The store lives in a
 * fresh temporary directory per test and is closed and deleted afterwards.
 */
package app.channel.items

import cache.model.MyObjectBox
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.CircleTagItem
import com.renvivex.common.data.entities.page.items.LeagueTagItem
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.ToggleActionItem
import com.renvivex.common.data.entities.page.items.VodItem
import io.objectbox.BoxStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.catalog.X64StoreRunner
import java.io.File
import java.nio.file.Files

@RunWith(X64StoreRunner::class)
class ChannelItemDaoStoreTest {
    private lateinit var dir: File
    private lateinit var store: BoxStore
    private lateinit var registry: RepositoryRegistry

    @Before
    fun setUp() {
        dir = Files.createTempDirectory("objectbox").toFile()
        store = MyObjectBox.builder().directory(dir).build()
        registry = RepositoryRegistryImpl(store)
    }

    @After
    fun tearDown() {
        X64StoreRunner.close(store)
        BoxStore.deleteAllFiles(dir)
    }

    /**
     * The page is created before its row is saved; the row is re-read so callers get the stored
     * entity.
     */
    private fun homeRow(): Channel {
        registry.pageRepository.findOrCreate("home")
        registry.configRepository.saveChannels("home", listOf(Channel(type = 1, id = "top-games", title = "Top games", order = 0)))
        return registry.configRepository.findChannel("home", "top-games")!!
    }

    /** The row transform puts each item under its row before the DAO stores it. */
    private fun <T : app.video.item.ChannelKey> under(row: Channel, vararg items: T): List<T> =
        items.onEach { it.channelRelation.target = row }.toList()

    @Test
    fun rowItemsComeBackInRowOrderThroughTheDao() {
        val row = homeRow()
        val dao = registry.channelItemDao
        // Saved out of order, v2 with order 2 before v1 with order 1; the read below must return
        // First then Second.
        dao.saveVodItems(row, under(row,
            VodItem(id = "v2", headline = "Second", order = 2, authentication = arrayListOf("paramountplus"), restricted = true),
            VodItem(id = "v1", headline = "First", order = 1)))
        dao.saveLiveItems(row, under(row, LiveItem(id = "l1", headline = "Live now", eventStatus = "active", eventStart = 10L)))

        val rows = registry.configRepository.observeChannelsByType("home", intArrayOf(1)).blockingFirst()
        val vods = dao.observeVodItemsForChannel(row).blockingFirst()
        val lives = dao.observeLiveItems(row).blockingFirst()

        assertEquals(listOf("top-games"), rows.map { it.id })
        assertEquals(listOf("First", "Second"), vods.map { it.headline })
        // The restricted flag survives the round trip through the store.
        assertTrue(vods[1].isRestricted)
        // The authentication list comes back through tags.
        assertEquals(listOf("paramountplus"), vods[1].tags)
        assertEquals("active", lives.single().eventStatus)
        // The live item saved with id "l1" is found by the id "L1".
        assertEquals("Live now", (dao.findItemById("L1") as LiveItem).headline)
    }

    @Test
    fun savingAnItemAgainOverwritesItsStoredRow() {
        val row = homeRow()
        val dao = registry.channelItemDao
        dao.saveVodItems(row, under(row, VodItem(id = "v1", headline = "Old", order = 1), VodItem(id = "v2", headline = "Kept", order = 2)))

        // Saving v1 alone replaces only its stored row; v2, not in this save, stays.
        dao.saveVodItems(row, under(row, VodItem(id = "v1", headline = "New", order = 1)))

        assertEquals(listOf("New", "Kept"), dao.getVodItems(row).map { it.headline })
        // An id that was never saved gives null.
        assertNull(dao.findItemById("v3"))
    }

    @Test
    fun aRowOfOnlyToggleActionsCountsThem() {
        val row = homeRow()
        val dao = registry.channelItemDao
        dao.saveToggleActionItems(row, under(row, ToggleActionItem(id = "t1", order = 1), ToggleActionItem(id = "t2", order = 2)))

        // Toggle actions alone make up the count: 2 for the two saved.
        assertEquals(2L, dao.countChannelItems(row))
    }

    @Test
    fun showAndLeagueTagsKeepTheirNamesApartFromTheirIds() {
        val row = homeRow()
        val dao = registry.channelItemDao
        dao.saveCircleTagItems(row, under(row, CircleTagItem(id = "kickoff", name = "Kickoff", order = 1)))

        val tag = dao.observeCircleTags(row).blockingFirst().single()
        // name holds the id and name2 the display name.
        assertEquals("kickoff", tag.name)
        assertEquals("Kickoff", tag.name2)

        dao.saveLeagueTagItems(row, under(row, LeagueTagItem(id = "nfl", name = "NFL", order = 1)))
        // League tags keep their display name in name2 as well.
        assertEquals("NFL", dao.observeLeagueTags(row).blockingFirst().single().name2)
    }
}
