package tagpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.build.BuildInfo;
import app.cache.page.PageCacheWriter;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.config2.VmsClient;
import app.pagesync2.PageSyncListener;
import app.pagesync2.PageSyncTransaction;
import app.settings.PreferenceSettings;
import app.time.ResourceRepositoryImpl;
import cache.model.MyObjectBox;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.VodItem;
import io.objectbox.BoxStore;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.X64RobolectricRunner;
import stubs.catalog.X64StoreRunner;

/**
 * The runner reruns this class in a JVM of its own started from build/x64java, because the class
 * opens an ObjectBox store.
 */
@RunWith(X64RobolectricRunner.class)
public class TagPageLoaderTest {
    private CatalogStandIn server;
    private File dir;
    private BoxStore store;
    private RepositoryRegistry registry;
    private TagPageLoader loader;
    /**
     * Written only by the listener registered in setUp; awaitSync stops on the first success or
     * error.
     */
    private final List<String> synced = new ArrayList<>();
    private int errors;

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        // Set before BuildInfo is constructed and cleared in tearDown, so the property does not
        // outlast this test.
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        BuildInfo buildInfo = new BuildInfo(context);
        PreferenceSettings settings = new PreferenceSettings(context);
        VmsClient client = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, settings, buildInfo);
        // A new temporary directory per test, so each test starts from an empty store.
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
        registry = new RepositoryRegistryImpl(store);
        loader = new StandardTagPageLoader(client, registry, settings, new ResourceRepositoryImpl(context),
                new PageCacheWriter(registry), (url, properties) -> { }, buildInfo);
        loader.addListener(new PageSyncListener() {
            @Override public void onSyncError(PageSyncTransaction transaction) { errors++; }
            @Override public void onSyncSuccess(PageSyncTransaction transaction, String pageId) { synced.add(pageId); }
        });
        server.putTagPage("nfl", "NFL", "Football");
        server.putTagRow("nfl", "recent", "Recent games");
        server.putTagItem("nfl", "recent", "v1", "Opening drive", true);
        server.putTagItem("nfl", "recent", "v2", "Final drive", false);
        // Put after "recent", so it is expected at order 1.
        server.putTagRow("nfl", "classics", "Classics");
        server.putTagItem("nfl", "classics", "v3", "Old game", true);
        // The related league "ncaaf" is expected to come back as the last row, league_tag_row, and
        // as one LeagueTagItem.
        server.putRelatedLeague("nfl", "ncaaf", "NCAAF");
    }

    @After
    public void tearDown() {
        // The store must be closed before deleteAllFiles removes its directory. close also waits
        // out ObjectBox and RxJava threads still inside the store.
        X64StoreRunner.close(store);
        BoxStore.deleteAllFiles(dir);
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the load has reached the listeners. */
    private void awaitSync() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. It returns without failing on timeout, so the
        // asserts report what arrived.
        for (int i = 0; i < 500 && synced.isEmpty() && errors == 0; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadTagCachesTheRowsInOrderWithTheRelatedLeaguesLast() throws Exception {
        assertFalse(loader.hasContent());
        loader.loadTag("nfl");
        awaitSync();

        assertEquals("[nfl]", synced.toString());
        assertTrue(loader.hasContent());
        assertEquals("NFL", registry.getPageRepository().findPage("nfl").getTitle());
        List<String> rows = new ArrayList<>();
        // Rows of channel types 0 and 6 are collected as id@order.
        for (Channel c : registry.getConfigRepository().observeChannelsByType("nfl", new int[]{0, 6}).blockingFirst()) {
            rows.add(c.getId() + "@" + c.getOrder());
        }
        // The two catalog rows keep the order they were put in (0, 1), and the league row follows
        // at 2.
        assertEquals("[recent@0, classics@1, league_tag_row@2]", rows.toString());
        List<String> titles = new ArrayList<>();
        for (VodItem item : registry.getChannelItemDao()
                .observeVodItemsForChannel(registry.getConfigRepository().findChannel("nfl", "recent")).blockingFirst()) {
            titles.add(item.getHeadline());
        }
        // Items come back in the order they were put: v1, then v2.
        assertEquals("[Opening drive, Final drive]", titles.toString());
        List<LeagueTagItem> leagues = store.boxFor(LeagueTagItem.class).getAll();
        assertEquals(1, leagues.size());
        assertEquals("ncaaf", leagues.get(0).getTagKey());
    }

    @Test
    public void anUnknownTagReachesTheListenersAsAnError() throws Exception {
        loader.loadTag("nope");
        awaitSync();

        // Exactly one error, with no success, and nothing was cached.
        assertEquals(1, errors);
        assertTrue(synced.isEmpty());
        assertFalse(loader.hasContent());
    }
}
