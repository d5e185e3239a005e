package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.SavedStateHandle;

import ads.AdTagManager;

import app.access.AccessApiClient;
import app.activevideo.ActiveVideo;
import app.activevideo.ActiveVideoManager;
import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import app.cast.belsario.BelsarioSessionManager;
import app.channel.ChannelRowManager;
import app.channel.items.RepositoryRegistryImpl;
import app.config3.UvpPlayerController;
import app.config3.VideoConfigResolver;
import app.settings.AdvertisingSettings;
import app.settings.PreferenceSettings;
import app.settings.PromptSession;
import app.time.BuildConfigUtils;
import app.time.ResourceRepositoryImpl;
import app.token.TokenRepository;
import app.uvp.ConfigStore;

import auth.AuthTokenStore;

import cache.model.MyObjectBox;

import com.galsavio.android.uvp.player.PlayerTestSupport;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.renvivex.commonui.testing.RecordingAnalytics;
import com.squareup.moshi.Moshi;

import io.objectbox.BoxStore;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import kotlin.Unit;

import mvpd.MvpdAuthStore;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import playback.filter.VideoItemFilter;
import playback.filter.VideoPlayer2;
import playback.filter.VideoSelectionTrigger;
import player.ads.VideoResourceLoader;
import polling.PollingSession;
import resolver.VideoResolverProvider;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64RobolectricRunner;
import stubs.catalog.X64StoreRunner;
import stubs.media.LocalMediaServer;
import tv.rows.ViewModelRow;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The home view model as HomeViewModelFactory builds it: rows from the cache, playback of a selected video, the still-watching prompt. */
@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class DefaultHomeViewModelTest {
    /**
     * Temporary directory for the ObjectBox files. It is deleted in tearDown after the store is
     * closed.
     */
    private File dir;
    private BoxStore store;
    /**
     * The same registry is written by row() and handed by the factory to the view model and the
     * channel row manager. Seeded rows are therefore what the model reads.
     */
    private RepositoryRegistryImpl registry;
    private CatalogStandIn server;
    private FragmentActivity activity;
    /**
     * One per test instance. The prompt test adds its session here before the factory's supplier
     * gives this object to the view model.
     */
    private final PromptSession prompts = new PromptSession();
    /**
     * Kept so tests can attach a surface, start it and read the video config the view model hands
     * it.
     */
    private UvpPlayerController player;
    /**
     * Set only by homeViewModel(), so tearDown stops a model only when a test built one.
     */
    private DefaultHomeViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
        registry = new RepositoryRegistryImpl(store);
        // Makes sure a home_page page record exists before any test saves channels under that id.
        registry.getPageRepository().findOrCreate("home_page");
        server = new CatalogStandIn().start();
        // A started FragmentActivity supplies the context for settings, build info and the player.
        // It is also the lifecycle owner passed to onStart and onStop.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The consent step has stored the US privacy string (opted out of sale: no trackers).
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", "1YYN").commit();
    }

    @After
    public void tearDown() {
        if (viewModel != null) {
            // The model is stopped first, while the store, server and singleton it may use are
            // still in place.
            viewModel.onStop(activity);
        }
        // ActiveVideoManager.instance is shared by the whole process. Clearing it keeps one test's
        // active video out of the next.
        ActiveVideoManager.instance.setActiveVideo(null);
        // Undoes the TestScheduler handler that the prompt test installs.
        RxJavaPlugins.reset();
        server.stop();
        // The store is closed before its files are deleted.
        X64StoreRunner.close(store);
        BoxStore.deleteAllFiles(dir);
    }

    private DefaultHomeViewModel homeViewModel() {
        AuthTokenStore access = new AuthTokenStore(new MemoryKeyValueStore());
        MvpdAuthStore pass = new MvpdAuthStore(new MemoryKeyValueStore());
        PreferenceSettings settings = new PreferenceSettings(activity);
        BuildInfo buildInfo = new BuildInfo(activity);
        // Fixed tokens. The Widevine license template points at the local catalog server and keeps
        // its {content_ID} and {JWT-Token} placeholders.
        TokenRepository tokens = new TokenRepository() {
            @Override
            public Single<String> getHlsToken() {
                return Single.just("hls");
            }

            @Override
            public Single<TokenContext> getWidevineToken() {
                return Single.just(new TokenContext("wv-token", server.baseUrl() + "license/{content_ID}?t={JWT-Token}"));
            }
        };
        // Reports an empty JSON object as the tracking id and drops any config handed to
        // saveConfig, without calling its callback.
        ConfigStore configStore = new ConfigStore() {
            @Override
            public Single<String> getTrackingId() {
                return Single.just("{}");
            }

            @Override
            public void saveConfig(String config, SaveCallback callback) {
            }
        };
        player = new UvpPlayerController(configStore, activity, settings, new VideoConfigResolver(tokens), buildInfo);
        AccessApiClient accessApiClient = new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build());
        VideoResolverProvider resolvers = new VideoResolverProvider(null, access, pass, registry, null, null, accessApiClient, tokens);
        // The ad-tag fetch lambda ignores all nine arguments and always returns a failed Single.
        AdTagManager ads = new AdTagManager(
                (deviceId, dai, tracking, adUnit, type, appKey, accessId, channel, cacheHit) -> Single.error(new IllegalStateException("no FW fetch")),
                access, new AdvertisingSettings(activity), settings, buildInfo, new BuildConfigUtils("live-site", "vod-site"), store);
        VideoResourceLoader loader = new VideoResourceLoader(activity, ads, settings, buildInfo,
                new AnalyticsInfo("sports", "Sports", "c4", "vod-c4", "dvr-c4", "dvr-c6", Collections.emptyList()));
        // The page's catalog is already in the cache here, so its update poller has nothing to do.
        PollingSession idle = new PollingSession() {
            @Override public void start() {}
            @Override public void stop() {}
            @Override public void pause() {}
        };
        // Every dependency goes in as a supplier. Those for the player, prompts, registry and
        // settings return the instances held here, so tests act on the same objects the model
        // uses. The poller supplier maps any page id to the idle poller.
        HomeViewModelFactory factory = HomeViewModelFactory.create(() -> new ResourceRepositoryImpl(activity),
                () -> new VideoItemFilter(pass, access), () -> settings, () -> pass, () -> access,
                () -> new ChannelRowManager(registry, buildInfo), () -> ActiveVideoManager.instance, () -> resolvers,
                () -> pageId -> idle, () -> registry, () -> new RecordingAnalytics().tracker, () -> prompts,
                () -> player, BelsarioSessionManager::new, () -> loader);
        // An empty SavedStateHandle, so the model starts with no restored state.
        viewModel = factory.get(new SavedStateHandle());
        return viewModel;
    }

    /**
     * Saves one channel on home_page with the given layout type and order, reads it back, then
     * stores one VodItem per string. Each item uses that string as both id and headline.
     */
    private void row(int type, String id, String title, int order, String... items) {
        registry.getConfigRepository().saveChannels("home_page", Collections.singletonList(new Channel(0L, type, id, title, "", order, "", "fiveacross")));
        // Reads the saved channel back by page and id, so each item's relation targets the stored
        // entity.
        Channel row = registry.getConfigRepository().findChannel("home_page", id);
        List<VodItem> vods = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            VodItem vod = new VodItem();
            vod.setId(items[i]);
            vod.setHeadline(items[i]);
            vod.getChannelRelation().setTarget(row);
            vods.add(vod);
        }
        registry.getChannelItemDao().saveVodItems(row, vods);
    }

    /**
     * Polls the condition every 20 ms and idles the main looper between checks, so posted work can
     * change the state. Throws AssertionError once 60 seconds of wall-clock time pass.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheHomePageRowsFromTheCache() throws Exception {
        // The hero carousel's row (type 5) opens the page; the others are its rows.
        row(5, "hero", "Featured", 0, "h1", "h2");
        row(0, "games", "Games", 1, "g1", "g2");
        row(0, "shows", "Shows", 2, "s1");
        DefaultHomeViewModel home = homeViewModel();
        // Rows are read only after onStart, by polling until both lists reach their expected
        // sizes.
        home.onStart(activity);
        // Three channels give two list rows and two page items. The type-5 hero channel supplies
        // h1 and h2 as page items and is not among the rows.
        await(() -> home.getRows().size() == 2 && home.getPageItems().size() == 2);
        List<String> titles = new ArrayList<>();
        for (ListRow row : home.getRows()) {
            // Each row's header item is a ViewModelRow whose view model carries the channel title.
            titles.add(((ViewModelRow) row.getHeaderItem()).getViewModel().getTitle());
        }
        assertEquals(Arrays.asList("Games", "Shows"), titles);
        assertEquals(Boolean.TRUE, home.getRowsAvailable().getValue());
        // Page items keep the hero channel's item order, with h1 first.
        assertEquals("h1", home.getPageItems().get(0).getName());
    }

    @Test
    public void aSelectedVideoIsHandedToThePlayer() throws Exception {
        DefaultHomeViewModel home = homeViewModel();
        // The player view has attached the player and the screen has started it.
        player.setSurface(new SurfaceView(activity));
        player.handleStart();
        // No video is selected until the controller reports ready.
        await(() -> player.getReadiness().isReady());
        // One-element array, so the lambda can count the calls.
        int[] playActions = new int[1];
        home.setOnPlaybackStarted(() -> {
            playActions[0]++;
            return Unit.INSTANCE;
        });
        VodItem video = new VodItem();
        video.setTrackingId("vod-1");
        video.setUrl("http://127.0.0.1:1/hls/index.m3u8");
        // The three assertions below expect one playback-started call, the item's URL in the
        // player's config and the item as the singleton's active video.
        home.selectVideo("home_page", video, VideoSelectionTrigger.NEXT_IN_PLAYLIST, null);
        await(() -> player.getVideoConfig() != null);
        assertEquals(1, playActions[0]);
        assertEquals(video.getUrl(), player.getVideoConfig().getMainVideo().getMetadata(103));
        assertSame(video, ActiveVideoManager.instance.getActiveVideo().getVideoItem());
    }

    @Test
    public void aCastSkipMovesThePlayingVideo() throws Exception {
        // Registered before the player loads any media.
        PlayerTestSupport.registerAacDecoder();
        // Serves the HLS stream that this test plays.
        LocalMediaServer media = new LocalMediaServer();
        DefaultHomeViewModel home = homeViewModel();
        player.setSurface(new SurfaceView(activity));
        player.handleStart();
        await(() -> player.getReadiness().isReady());
        // The config is built by hand and set straight on the player, skipping selectVideo. Only
        // the cast path goes through the view model here.
        UvpPlayerController.VideoConfig config = new UvpPlayerController.VideoConfig(new ResourceConfiguration(activity));
        config.getMainVideo().setMetadata(103, media.url("/hls/index.m3u8"));
        config.getMainVideo().setProvider(1);
        config.getMainVideo().setMetadata(400, false);
        player.setVideoConfig(config);
        player.startPlayback();
        // The player's clock runs only as the main looper's does.
        for (int i = 0; i < 2000 && player.getPosition() <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        List<Long> positions = new ArrayList<>();
        // Attached after playback has begun, so the recorded positions start from this point.
        player.addListener(new VideoPlayer2.PlayerListenerAdapter() {
            @Override
            public void onPositionChanged(long position) {
                positions.add(position);
            }
        });
        // The phone skips to 2 s into the 6 s video.
        home.getCastSessionListener().setBufferLength(2000);
        // setBufferLength on the view model's cast session listener is what moves the player. The
        // wait passes once a position of exactly 2000 ms is reported.
        await(() -> positions.contains(2000L));
        media.stop();
    }

    @Test
    public void theStillWatchingPromptOpensWhenItsTimerEndsAndTheSuspendedScreenAfterIt() {
        // Installed before homeViewModel(), so what the model schedules on the computation
        // scheduler runs on this clock.
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        // A 30-minute session for game-1, in place before the factory supplies prompts to the
        // model.
        prompts.addSession("game-1", 30);
        DefaultHomeViewModel home = homeViewModel();
        List<ActiveVideoManager> prompted = new ArrayList<>();
        List<ActiveVideoManager> suspended = new ArrayList<>();
        home.setOnActiveVideoSelected(session -> {
            prompted.add(session);
            return Unit.INSTANCE;
        });
        home.setOnActiveVideoChanged(session -> {
            suspended.add(session);
            return Unit.INSTANCE;
        });
        home.onStart(activity);
        VodItem game = new VodItem();
        game.setId("game-1");
        // The timer is counted from here. 29 minutes bring no prompt, and the 30th brings exactly
        // one, carrying the singleton manager.
        ActiveVideoManager.instance.setActiveVideo(new ActiveVideo("home_page", game));

        time.advanceTimeBy(29, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompted.isEmpty());
        time.advanceTimeBy(1, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(ActiveVideoManager.instance), prompted);

        // No answer to the prompt: the video is paused and the suspended screen opens.
        home.pauseAndOpenDetails();
        assertEquals(Collections.singletonList(ActiveVideoManager.instance), suspended);
    }
}
