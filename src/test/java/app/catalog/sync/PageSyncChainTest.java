package app.catalog.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import ads.AdTagManager;
import app.activevideo.NavBarItem;
import app.ads.CacheRepository;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.config2.VmsClient;
import app.navigation.RecordStore;
import app.pagesync2.PageSyncListener;
import app.settings.AdvertisingSettings;
import app.settings.PromptSession;
import app.sync.PageSync;
import app.settings.PreferenceSettings;
import app.time.BuildConfigUtils;
import app.time.ResourceRepositoryImpl;
import app.token.PlaybackTokenRepository;
import app.token.TokenRepository.TokenContext;
import app.transform2.PageTransform;
import auth.AuthTokenStore;
import cache.model.MyObjectBox;
import catalog.CatalogUpdatePoller;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.items.VodItem;
import io.objectbox.BoxStore;
import io.reactivex.rxjava3.core.Single;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import retrofit2.HttpException;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.PlaybackTokenStandIn;
import stubs.catalog.X64RobolectricRunner;
import stubs.catalog.X64StoreRunner;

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
    private BuildInfo buildInfo;
    private AuthTokenStore accessSettings;
    private PageSyncTransaction transaction;
    /**
     * Volatile so a list saved from whatever thread runs saveRecords is visible to the test
     * thread.
     */
    private volatile List<NavBarItem> savedNavItems;

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        // Set before BuildInfo and VmsClient are made; the client takes its API host from
        // buildInfo.getApiHost().
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        buildInfo = new BuildInfo(context);
        settings = new PreferenceSettings(context);
        accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        client = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, settings, buildInfo);
        // A fresh store directory per test, so no test sees pages cached by another.
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
        registry = new RepositoryRegistryImpl(store);
        transform = new PageTransform(new ResourceRepositoryImpl(context), buildInfo, settings);
        pageSync = new PageSync(registry, settings, accessSettings);
        // The fetch function returns Single.error for every call, so ad fetches during sync fail
        // instead of reaching a network.
        AdTagManager ads = new AdTagManager(
                (deviceId, dai, tracking, adUnit, type, appKey, accessId, channel, cacheHit) -> Single.error(new IllegalStateException("no FW fetch")),
                accessSettings, new AdvertisingSettings(context), settings, buildInfo, new BuildConfigUtils("live-site", "vod-site"), store);
        // saveRecords is the Java view of a Kotlin suspend function: returning Unit.INSTANCE
        // directly finishes it without suspending. observeRecords emits nothing.
        RecordStore leftNav = new RecordStore() {
            @Override
            public Object saveRecords(List<NavBarItem> list, Continuation<? super Unit> continuation) {
                savedNavItems = list;
                return Unit.INSTANCE;
            }

            @Override
            public Flow<List<NavBarItem>> observeRecords() {
                return FlowKt.emptyFlow();
            }
        };
        // The transaction shares the registry, settings and PageSync used by the assertions, so
        // what it stores is what the tests read back.
        transaction = new PageSyncTransaction(client, registry, settings, null, new ResourceRepositoryImpl(context), pageSync,
                ads, new PromptSession(), new CacheRepository(store), (url, properties) -> { }, leftNav, buildInfo);
        // The seeded catalog has two rows on "home": top-games with g1 and g2, and highlights with
        // h1.
        server.putRow("home", "top-games", "video", "Top games");
        server.putItem("home", "top-games", "g1", "First game");
        server.putItem("home", "top-games", "g2", "Second game");
        server.putRow("home", "highlights", "video", "Highlights");
        server.putItem("home", "highlights", "h1", "Best plays");
    }

    @After
    public void tearDown() {
        X64StoreRunner.close(store);
        BoxStore.deleteAllFiles(dir);
        // Cleared so a later test does not inherit this run's server URL.
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    /** Starts a sync on the transaction and runs the main looper until a listener hears of it. */
    private String awaitSync(Runnable start) throws InterruptedException {
        // A one-element array lets the anonymous listener write the result; null means nothing has
        // been heard yet.
        final String[] outcome = {null};
        transaction.addListener(new PageSyncListener() {
            @Override
            public void onSyncError(app.pagesync2.PageSyncTransaction t) {
                outcome[0] = "error";
            }

            @Override
            public void onSyncSuccess(app.pagesync2.PageSyncTransaction t, String pageId) {
                outcome[0] = pageId;
            }
        });
        // The listener is added before the sync starts, so a callback that arrives at once is not
        // missed.
        start.run();
        // Up to 1000 rounds of 20 ms, about 20 seconds; idling the main looper runs posted work so
        // the callbacks can be delivered. On timeout null is returned, and the caller's
        // assertEquals fails.
        for (int i = 0; i < 1000 && outcome[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    private void fullSync(String menu) throws InterruptedException {
        // A full sync of any menu is expected to report success for the page id "home_page".
        assertEquals("home_page", awaitSync(() -> transaction.fullPageSync(menu, null, null)));
    }

    /** Runs one poll of Home's page until the sync it starts has ended well. */
    private void pollOnce() throws InterruptedException {
        // The poller is destroyed in finally so it stops even when the sync fails or times out.
        CatalogUpdatePoller poller = new CatalogUpdatePoller("home_page", transaction, client, settings, registry, buildInfo);
        try {
            assertEquals("home_page", awaitSync(poller::start));
        } finally {
            poller.destroy();
        }
    }

    /** The full-sync steps of PageSyncTransaction after the catalog call. */
    private void fullSyncSteps(String menu) {
        // These steps run in order and block: fetch the catalog, map it, build the full page
        // update, then apply it. A failed call surfaces from blockingGet; Retrofit's HttpException
        // is unchecked, so it is thrown as it is.
        SyncData data = client.getCatalog(menu, null, null, null)
                .map(CatalogMapper.INSTANCE::invoke)
                .map(new FullPageUpdateFunction(registry.getPageRepository(), transform, menu))
                .blockingGet();
        // The Kotlin default-argument form: mask 4 sets bit 2, so the third argument uses its
        // default and the false passed here is ignored; the trailing null is the unused marker.
        PageSync.applyFullSync$default(pageSync, data.getPage(), data.getTransformResult(), false, 4, null);
    }

    private List<String> headlines(String rowId) {
        // The row must already be cached; the titles come back in the order the DAO emits.
        Channel row = registry.getConfigRepository().findChannel("home_page", rowId);
        List<String> out = new ArrayList<>();
        // blockingFirst takes the first emission, the items cached at that moment.
        for (VodItem item : registry.getChannelItemDao().observeVodItemsForChannel(row).blockingFirst()) {
            out.add(item.getHeadline());
        }
        return out;
    }

    @Test
    public void fullSyncFillsTheCacheAndRowsComeBackThroughTheRepositories() throws Exception {
        // The 120 set here is the value settings.getLastSyncTime() must report after the sync.
        server.setMaxBackoffSeconds(120);
        PlaybackTokenStandIn tokens = new PlaybackTokenStandIn().start();
        // The license template keeps its {content_ID} and {JWT-Token} placeholders; the test
        // expects it stored unchanged.
        server.setPlayback(tokens.tokenUrl(), server.baseUrl() + "license/{content_ID}?t={JWT-Token}");
        fullSync("home");

        // Type 0 selects the video rows, which here are the two seeded ones.
        List<Channel> rows = registry.getConfigRepository().observeChannelsByType("home_page", new int[]{0}).blockingFirst();
        assertEquals(2, rows.size());
        assertEquals("[First game, Second game]", headlines("top-games").toString());
        assertEquals("[Best plays]", headlines("highlights").toString());
        assertEquals("home", registry.getPageRepository().findPage("home_page").getMenuId());
        // The client id the server handed out is stored in the access settings.
        assertEquals(server.clientId(), accessSettings.getClientId());
        assertEquals(120L, settings.getLastSyncTime());
        // The settings, leagues and all-shows steps stored their pages, each with its own row.
        assertNotNull(registry.getConfigRepository().findChannel("settings_page", "settings"));
        assertNotNull(registry.getPageRepository().findPage("leagues_page"));
        assertNotNull(registry.getConfigRepository().findChannel("all_shows", "shows"));
        // The page's playback strategies were stored: a protected video's tokens resolve from them.
        try {
            TokenContext widevine = new PlaybackTokenRepository(registry, client, accessSettings).getWidevineToken().blockingGet();
            assertNotNull(tokens.issuedFor(widevine.getToken()));
            assertEquals(server.baseUrl() + "license/{content_ID}?t={JWT-Token}", widevine.getLicenseTemplate());
        } finally {
            tokens.stop();
        }
    }

    @Test
    public void pollerAppliesAPartialUpdateOfTheChangedRows() throws Exception {
        fullSync("home");
        // g1 gets a new headline and highlights loses all its items, so the next poll has to
        // change both rows.
        server.putItem("home", "top-games", "g1", "First game, final score");
        server.clearItems("home", "highlights");
        // The entity tag from before the poll, compared with the tag after it to show the row was
        // replaced.
        String highlightsTag = registry.getConfigRepository().findChannel("home_page", "highlights").getEntityTag();

        // The diff poll finds both rows' tokens changed and syncs just those rows.
        pollOnce();

        assertEquals("[First game, final score, Second game]", headlines("top-games").toString());
        assertTrue(headlines("highlights").isEmpty());
        // An emptied row still gets a new entity tag, so the row itself was rewritten and not only
        // its items.
        assertNotEquals(highlightsTag, registry.getConfigRepository().findChannel("home_page", "highlights").getEntityTag());
    }

    @Test
    public void pollerRefetchesThePagesMenuWhenTheFullRefreshTokenChanged() throws Exception {
        fullSync("home");
        server.putItem("home", "highlights", "h2", "Late goal");
        // A renewed full-refresh token makes the poller fetch the whole menu again, which brings
        // in h2.
        server.renewFullRefreshToken();

        pollOnce();

        assertEquals("[Best plays, Late goal]", headlines("highlights").toString());
    }

    @Test
    public void rowsWithoutItemsAreLeftOutOfTheScreensRows() throws Exception {
        // A third row with no items, which must not appear among the rows shown.
        server.putRow("home", "upcoming", "video", "Upcoming");
        fullSync("home");

        // ChannelItemTransformer drops rows without items; the expected order is as it emits them,
        // highlights before top-games, though top-games was put first.
        @SuppressWarnings("unchecked")
        List<Channel> shown = (List<Channel>) registry.getConfigRepository().observeChannelsByType("home_page", new int[]{0})
                .compose(new app.channel.ChannelItemTransformer(registry.getChannelItemDao())).blockingFirst();

        List<String> ids = new ArrayList<>();
        for (Channel row : shown) {
            ids.add(row.getId());
        }
        assertEquals("[highlights, top-games]", ids.toString());
    }

    @Test
    public void aPageWithoutConfigAndARowWithoutLayoutStillSync() throws Exception {
        // With no page config and a row missing its layout, the sync is still expected to succeed
        // and store every item.
        server.setConfig(null);
        server.dropRowLayout("home", "top-games");
        fullSync("home");

        assertEquals("[First game, Second game]", headlines("top-games").toString());
        assertEquals("[Best plays]", headlines("highlights").toString());
    }

    @Test
    public void failedCatalogCallLeavesTheCacheAlone() {
        Throwable failure = null;
        try {
            // An unknown menu makes the catalog call fail with HTTP 404 before any step writes to
            // the cache.
            fullSyncSteps("no-such-menu");
        } catch (RuntimeException e) {
            failure = e;
        }

        assertNotNull(failure);
        assertTrue(failure instanceof HttpException);
        assertEquals(404, ((HttpException) failure).code());
        // No "home_page" is cached afterwards, so the failed call stored nothing.
        assertNull(registry.getPageRepository().findPage("home_page"));
    }
}
