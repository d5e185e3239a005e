package app.catalog.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.config2.VmsClient;
import app.sync.PageSync;
import app.settings.PreferenceSettings;
import app.time.ResourceRepositoryImpl;
import app.transform2.PageTransform;
import auth.AuthTokenStore;
import cache.model.MyObjectBox;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.renvivex.common.dto.diff.DiffType;
import io.objectbox.BoxStore;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import retrofit2.HttpException;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64RobolectricRunner;

@RunWith(X64RobolectricRunner.class)
public class PageSyncChainTest {
    private CatalogStandIn server;
    private VmsClient client;
    private File dir;
    private BoxStore store;
    private RepositoryRegistry registry;
    private PageTransform transform;
    private PageSync pageSync;
    private PreferenceSettings settings;
    private AuthTokenStore accessSettings;

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        BuildInfo buildInfo = new BuildInfo(context);
        settings = new PreferenceSettings(context);
        accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        client = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, settings, buildInfo);
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
        registry = new RepositoryRegistryImpl(store);
        transform = new PageTransform(new ResourceRepositoryImpl(context), buildInfo, settings);
        pageSync = new PageSync(registry, settings, accessSettings);
        server.putRow("home", "top-games", "video", "Top games");
        server.putItem("home", "top-games", "g1", "First game");
        server.putItem("home", "top-games", "g2", "Second game");
        server.putRow("home", "highlights", "video", "Highlights");
        server.putItem("home", "highlights", "h1", "Best plays");
    }

    @After
    public void tearDown() {
        store.close();
        BoxStore.deleteAllFiles(dir);
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    /** The full-sync steps of PageSyncTransaction after the catalog call. */
    private void fullSync(String menu) {
        SyncData data = client.getCatalog(menu, null, null, null)
                .map(CatalogMapper.INSTANCE::invoke)
                .map(new FullPageUpdateFunction(registry.getPageRepository(), transform, menu))
                .blockingGet();
        PageSync.applyFullSync$default(pageSync, data.getPage(), data.getTransformResult(), false, 4, null);
    }

    private List<String> headlines(String rowId) {
        Channel row = registry.getConfigRepository().findChannel("home_page", rowId);
        List<String> out = new ArrayList<>();
        for (VodItem item : registry.getProfileRepository().observeVodItemsForChannel(row).blockingFirst()) {
            out.add(item.getHeadline());
        }
        return out;
    }

    @Test
    public void fullSyncFillsTheCacheAndRowsComeBackThroughTheRepositories() {
        server.setMaxBackoffSeconds(120);
        fullSync("home");

        List<Channel> rows = registry.getConfigRepository().observeChannelsByType("home_page", new int[]{0}).blockingFirst();
        assertEquals(2, rows.size());
        assertEquals("[First game, Second game]", headlines("top-games").toString());
        assertEquals("[Best plays]", headlines("highlights").toString());
        assertEquals("home", registry.getPageRepository().findPage("home_page").getMenuId());
        assertEquals(server.clientId(), accessSettings.getClientId());
        assertEquals(120L, settings.getLastSyncTime());
    }

    @Test
    public void partialUpdateReplacesTheChangedRowsItems() {
        fullSync("home");
        server.putItem("home", "top-games", "g1", "First game, final score");
        server.clearItems("home", "highlights");
        ChannelUpdateGroup changed = new ChannelUpdateGroup();
        for (DiffType row : client.getUpdate("home", null).blockingGet().getDiff().getData()) {
            changed.addUpdate(row);
        }

        // The partial-sync steps of PageSyncTransaction.
        SyncData data = client.getCatalogForRows("home", changed.getRowIdsForApiLookup(), null, null, null)
                .map(CatalogMapper.INSTANCE::invoke)
                .map(new ChannelLookupsForPartialUpdates(registry))
                .map(new ChannelUpdatesForPartialUpdates(registry, changed))
                .map(new PartialPageUpdateFunction(registry, transform))
                .blockingGet();
        registry.getPageRepository().savePage(data.getPage());
        pageSync.applyPartialSync(data.getTransformResult());

        assertEquals("[First game, final score, Second game]", headlines("top-games").toString());
        assertTrue(headlines("highlights").isEmpty());
        assertEquals(changed.getUpdateForRowId("top-games").getToken(),
                registry.getConfigRepository().findChannel("home_page", "top-games").getEntityTag());
    }

    @Test
    public void rowsWithoutItemsAreLeftOutOfTheScreensRows() {
        server.putRow("home", "upcoming", "video", "Upcoming");
        fullSync("home");

        @SuppressWarnings("unchecked")
        List<Channel> shown = (List<Channel>) registry.getConfigRepository().observeChannelsByType("home_page", new int[]{0})
                .compose(new app.channel.ChannelItemTransformer(registry.getProfileRepository())).blockingFirst();

        List<String> ids = new ArrayList<>();
        for (Channel row : shown) {
            ids.add(row.getId());
        }
        assertEquals("[highlights, top-games]", ids.toString());
    }

    @Test
    public void failedCatalogCallLeavesTheCacheAlone() {
        Throwable failure = null;
        try {
            fullSync("no-such-menu");
        } catch (RuntimeException e) {
            failure = e;
        }

        assertNotNull(failure);
        assertTrue(failure instanceof HttpException);
        assertEquals(404, ((HttpException) failure).code());
        assertNull(registry.getPageRepository().findPage("home_page"));
    }
}
