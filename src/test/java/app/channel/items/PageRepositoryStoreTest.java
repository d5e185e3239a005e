/*
 * Checks PageRepository and AuthProviderRepository against a real ObjectBox store opened in a
 * fresh temporary directory for each test. A page saved with one row reads back with that row
 * linked to it, a page never saved gives null, and providers whose names differ only in case merge
 * into one entry that keeps the later key.
 */
package app.channel.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cache.model.MyObjectBox;
import com.renvivex.common.data.entities.page.AuthProvider;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Page;
import io.objectbox.BoxStore;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.catalog.X64StoreRunner;

@RunWith(X64StoreRunner.class)
public class PageRepositoryStoreTest {
    private BoxStore store;
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
    }

    @After
    public void tearDown() {
        // Closed before its files are deleted so the directory can be cleared.
        X64StoreRunner.close(store);
        BoxStore.deleteAllFiles(dir);
    }

    @Test
    public void savedPageAndItsRowsComeBackThroughTheRepository() {
        PageRepository pages = new PageRepository(store);
        Page home = pages.findOrCreate("home");
        home.setTitle("Home");
        // Id 0 lets ObjectBox give the row a new id when it is stored.
        Channel row = new Channel(0L, 1, "top-games", "Top games", "", 0, "", "FourAcross");
        home.getChannels().add(row);
        // Saving the page also stores the row added to its channel list above.
        pages.savePage(home);

        // Saved as "home" and found with "HOME", so the lookup ignores case.
        List<Page> observed = pages.observePages("HOME").blockingFirst();

        assertEquals(1, observed.size());
        Page read = observed.get(0);
        assertEquals("Home", read.getTitle());
        assertEquals(1, read.getChannels().size());
        Channel readRow = read.getChannels().get(0);
        assertEquals("top-games", readRow.getId());
        assertEquals("Top games", readRow.getTitle());
        // The row's parent relation points at the stored page's id.
        assertEquals(read.getObjBoxId(), readRow.getParentPage().getTargetId());
        // A page that was never saved gives null.
        assertNull(pages.findPage("leagues"));
    }

    @Test
    public void authProvidersMergeByNameAndAreFoundIgnoringCase() {
        AuthProviderRepository providers = new AuthProviderRepository(store);
        providers.saveMerged(Arrays.asList(new AuthProvider(0L, "Adobe", "https://example.test/2nd", "https://example.test/p", "k1")));
        // "adobe" matches the stored "Adobe" ignoring case, so this save replaces the first entry
        // instead of adding one.
        providers.saveMerged(Arrays.asList(new AuthProvider(0L, "adobe", "https://example.test/2nd", "https://example.test/p", "k2")));

        List<AuthProvider> found = providers.findByName("ADOBE").blockingGet();

        assertEquals(1, found.size());
        assertNotNull(found.get(0));
        // The key from the later save, k2, is the one that remains.
        assertEquals("k2", found.get(0).getKey());
    }
}
