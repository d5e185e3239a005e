/*
 * Drives ChannelRowManager over a real ObjectBox cache: rows and their items are written through
 * the registry, the manager is started on the page "page", and each list of row titles it hands
 * its RowsConsumer is recorded in seen. await sleeps and idles the main looper until a condition
 * on seen or getItemAt holds, failing after 60 seconds with everything recorded. Each test uses a
 * fresh store in a temporary directory, created in setUp along with the page the rows belong to.
 */
package app.channel

import android.os.Looper
import androidx.leanback.widget.ListRow
import app.build.BuildInfo
import app.channel.items.RepositoryRegistry
import app.channel.items.RepositoryRegistryImpl
import cache.model.MyObjectBox
import com.renvivex.common.data.entities.page.Channel
import com.renvivex.common.data.entities.page.items.VodItem
import io.objectbox.BoxStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.catalog.X64RobolectricRunner
import stubs.catalog.X64StoreRunner
import tv.rows.ViewModelRow
import java.io.File
import java.nio.file.Files

/** A page's rows as the row manager hands them to its page: from the cache, in row order, kept up to date. */
@RunWith(X64RobolectricRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class ChannelRowManagerTest {
    private lateinit var dir: File
    private lateinit var store: BoxStore
    private lateinit var registry: RepositoryRegistry
    /**
     * One entry per onRowsChanged call: the titles of the rows delivered, in order.
     */
    private val seen = mutableListOf<List<String>>()

    @Before
    fun setUp() {
        dir = Files.createTempDirectory("objectbox").toFile()
        store = MyObjectBox.builder().directory(dir).build()
        registry = RepositoryRegistryImpl(store)
        // The page must exist before channels are saved under it.
        registry.pageRepository.findOrCreate("page")
    }

    @After
    fun tearDown() {
        X64StoreRunner.close(store)
        BoxStore.deleteAllFiles(dir)
    }

    /**
     * Saves one channel, re-reads it to get the stored entity, then stores the items under it with
     * their order taken from their position, so "e1", "e2" get 0 and 1. Calling it again with the
     * same id writes a new item list for that row.
     */
    private fun row(id: String, title: String, order: Int, vararg items: String): Channel {
        registry.configRepository.saveChannels("page", listOf(Channel(type = 0, id = id, title = title, order = order)))
        // findChannel returns null when the row was not stored; !! makes that fail here.
        val row = registry.configRepository.findChannel("page", id)!!
        registry.channelItemDao.saveVodItems(row, items.mapIndexed { i, item ->
            VodItem(id = item, headline = item, order = i).also { it.channelRelation.target = row }
        })
        return row
    }

    /**
     * Each call builds a new manager wired to the same registry and to the shared seen list.
     */
    private fun manager(): ChannelRowManager = ChannelRowManager(registry, BuildInfo(RuntimeEnvironment.getApplication())).apply {
        setConfig(ChannelRowManager.ScreenConfig(false))
        setScreenId("page")
        addRowListener(object : RowsConsumer {
            override fun onRowsChanged(rows: List<ListRow>) {
                seen.add(rows.map { (it.headerItem as ViewModelRow).viewModel.title })
            }
        })
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            // On timeout this throws IllegalStateException carrying every recorded title list.
            check(System.currentTimeMillis() < end) { "timed out: $seen" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun rowsComeInRowOrderWithoutEmptyRowsAndFollowTheCache() {
        // Rows are saved out of order, and "Empty" has none; the expected titles are ordered by
        // the order field and leave out the empty row.
        row("late", "Late", 2, "l1")
        row("empty", "Empty", 1)
        row("early", "Early", 0, "e1", "e2")
        val manager = manager()
        manager.start()
        await { seen.lastOrNull() == listOf("Early", "Late") }
        // getItemAt takes a row index then an item index; items may arrive after the titles, hence
        // the second wait.
        await { manager.getItemAt(1, 0)?.name == "l1" }
        assertEquals("e2", manager.getItemAt(0, 1)?.name)
        // Indices past the last row or the last item give null instead of throwing.
        assertNull(manager.getItemAt(2, 0))
        assertNull(manager.getItemAt(0, 2))

        // A new row with items joins in its place; a row's changed items replace its old ones. The row and its items
        // are written in one transaction, as the row manager counts a row's items when the row's change arrives.
        store.runInTx { row("middle", "Middle", 1, "m1") }
        await { seen.lastOrNull() == listOf("Early", "Middle", "Late") }
        row("late", "Late", 2, "l2")
        // The new item may land in either of the first two columns of the late row, so both are
        // accepted.
        await { (0..1).any { manager.getItemAt(2, it)?.name == "l2" } }
    }

    @Test
    fun readyCallbacksWaitForTheRowsAndRunOnce() {
        row("early", "Early", 0, "e1")
        val manager = manager()
        var runs = 0
        manager.runWhenReady(object : Refreshable {
            override fun refresh() {
                runs++
            }
        })
        // Nothing runs before start, since the manager has not loaded any rows yet.
        assertEquals(0, runs)
        manager.start()
        await { seen.isNotEmpty() }
        // One run once the first rows arrive.
        assertEquals(1, runs)
        row("next", "Next", 1, "n1")
        await { seen.size == 2 }
        // A second row change still leaves the count at one: the callback runs only once.
        assertEquals(1, runs)
    }
}
