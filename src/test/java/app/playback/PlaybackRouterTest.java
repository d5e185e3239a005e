/*
 * Builds PlaybackRouter from the same kinds of parts the app wires up, backed by a throwaway
 * ObjectBox store and a local catalog server. Its output is read through Recorder. deliver() hands
 * the router a PlaybackData for an item and polls, draining the main looper, until a config or an
 * error arrives or about 10 s pass. One test routes a free on-demand item and a restricted one.
 * The other wraps the registry in a dynamic proxy that records which thread asks for the channel
 * item DAO when a finished live event is routed.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ads.AdTagManager;
import app.access.AccessApiClient;
import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.config3.UvpPlayerController;
import app.settings.AdvertisingSettings;
import app.settings.PreferenceSettings;
import app.tasks2.PlaybackData;
import app.time.BuildConfigUtils;
import app.token.TokenRepository;
import auth.AuthTokenStore;
import cache.model.MyObjectBox;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.squareup.moshi.Moshi;
import errors.AuthException;
import io.objectbox.BoxStore;
import io.reactivex.rxjava3.core.Single;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import player.ads.VideoResourceLoader;
import playback.filter.VideoSelectionTrigger;
import reporting.VideoReportingData;
import resolver.VideoResolverProvider;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64RobolectricRunner;
import stubs.catalog.X64StoreRunner;
import video.playback.PlaybackCallback;

/** A catalog video routed to the on-demand handler comes back as a player config, or as the sign-in error. */
@RunWith(X64RobolectricRunner.class)
public class PlaybackRouterTest {
    private BoxStore store;
    private File dir;
    private CatalogStandIn server;

    /** Records what the router reports. */
    private static final class Recorder implements PlaybackCallback {
        /**
         * Null until onPlaybackReady fires. deliver stops waiting once it is set.
         */
        UvpPlayerController.VideoConfig config;
        VideoReportingData reportingData;
        /**
         * One field serves all three failure callbacks, so a warning, an error or a failure each
         * end deliver's wait. The last one reported wins.
         */
        Throwable error;

        @Override
        public void onPlaybackReady(PlaybackData playbackData, VideoReportingData reportingData, UvpPlayerController.VideoConfig videoConfig) {
            this.reportingData = reportingData;
            this.config = videoConfig;
        }

        @Override
        public void onError(Throwable error) {
            this.error = error;
        }

        @Override
        public void onWarning(Throwable error) {
            this.error = error;
        }

        @Override
        public void onFailure(Throwable error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
        // Each test gets a fresh store directory and server, and tearDown releases them.
        server = new CatalogStandIn().start();
    }

    @After
    public void tearDown() {
        server.stop();
        X64StoreRunner.close(store);
        BoxStore.deleteAllFiles(dir);
    }

    private static Recorder deliver(PlaybackRouter router, VodItem item) throws InterruptedException {
        Recorder recorder = new Recorder();
        router.deliverResult(new PlaybackData(item, "home", VideoSelectionTrigger.USER_SELECTED, "home-row", "sports"), recorder);
        // At most 500 rounds of a 20 ms sleep plus a main-looper drain, ending early once either
        // field is set. The recorder comes back even if nothing arrived, and the assertions report
        // that.
        for (int i = 0; i < 500 && recorder.config == null && recorder.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder;
    }

    @Test
    public void freeVideoBecomesAPlayerConfigAndAProtectedOneAsksToSignIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The consent step has stored the US privacy string (opted out of sale: no trackers).
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", "1YYN").commit();
        AuthTokenStore accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        MvpdAuthStore passSettings = new MvpdAuthStore(new MemoryKeyValueStore());
        PreferenceSettings appSettings = new PreferenceSettings(activity);
        BuildInfo buildInfo = new BuildInfo(activity);
        // Fixed tokens. The license template carries a {JWT-Token} placeholder that the license
        // assertion below expects to see replaced by wv-token.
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
        AccessApiClient accessApiClient = new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build());
        RepositoryRegistryImpl registry = new RepositoryRegistryImpl(store);
        VideoResolverProvider resolvers = new VideoResolverProvider(null, accessSettings, passSettings, registry, null, null,
                accessApiClient, tokens);
        // The ad-tag fetch always fails, whatever its nine arguments.
        AdTagManager ads = new AdTagManager(
                (deviceId, dai, tracking, adUnit, type, appKey, accessId, channel, cacheHit) -> Single.error(new IllegalStateException("no FW fetch")),
                accessSettings, new AdvertisingSettings(activity), appSettings, buildInfo,
                new BuildConfigUtils("live-site", "vod-site"), store);
        VideoResourceLoader loader = new VideoResourceLoader(activity, ads, appSettings, buildInfo,
                new AnalyticsInfo("sports", "Sports", "c4", "vod-c4", "dvr-c4", "dvr-c6", Collections.emptyList()));
        // Both auth stores start empty, so no sign-in is present for either item.
        PlaybackRouter router = new PlaybackRouter(appSettings, accessSettings, passSettings, registry, resolvers, loader);

        VodItem free = new VodItem();
        free.setTrackingId("vod-1");
        free.setUrl("http://127.0.0.1:1/hls/index.m3u8");
        // Marked as needing a preroll even though the ad fetch fails, and a config is still
        // expected.
        free.setRequiresPreroll(true);
        Recorder played = deliver(router, free);
        // The message is the error's text, so a run with no config shows why.
        assertNotNull(String.valueOf(played.error), played.config);
        assertEquals(free.getUrl(), played.config.getMainVideo().getMetadata(103));
        assertTrue(String.valueOf(played.config.getMainVideo().getMetadata(600)).contains("vid=vod-1"));
        // The template ".../license/{content_ID}?t={JWT-Token}" must end up as "...?t=wv-token".
        // The content id part is not checked.
        assertTrue(played.config.getLicense().toString().endsWith("?t=wv-token"));
        // The section is the fourth PlaybackData argument, home-row.
        assertEquals("home-row", played.reportingData.getSection());

        // Restricted and tagged, with both auth stores empty, so routing must end in AuthException
        // and not in a config.
        VodItem locked = new VodItem();
        locked.setRestricted(true);
        locked.setTags(Arrays.asList("paramountplus"));
        locked.setUrl("http://127.0.0.1:1/hls/index.m3u8");
        Recorder refused = deliver(router, locked);
        assertTrue(String.valueOf(refused.error), refused.error instanceof AuthException);
    }

    @Test
    public void aFinishedLiveEventLooksUpItsReplayOffTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RepositoryRegistryImpl registry = new RepositoryRegistryImpl(store);
        List<Thread> lookups = new CopyOnWriteArrayList<>();
        // Dynamic proxy that forwards every call to the real registry and records the calling
        // thread whenever getChannelItemDao is called.
        RepositoryRegistry watched = (RepositoryRegistry) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {RepositoryRegistry.class}, (proxy, method, args) -> {
            if (method.getName().equals("getChannelItemDao")) lookups.add(Thread.currentThread());
            return method.invoke(registry, args);
        });
        AuthTokenStore access = new AuthTokenStore(new MemoryKeyValueStore());
        MvpdAuthStore pass = new MvpdAuthStore(new MemoryKeyValueStore());
        PreferenceSettings settings = new PreferenceSettings(activity);
        // Both the router and the resolver provider get the proxy, so a lookup made through either
        // one is recorded.
        PlaybackRouter router = new PlaybackRouter(settings, access, pass, watched, new VideoResolverProvider(null, access, pass, watched, null, null, null, null),
                new VideoResourceLoader(activity, null, settings, null, null));
        LiveItem finished = new LiveItem();
        finished.setEventStatus("post");
        finished.setPostEventVideoId("replay-1");
        // Drained before delivery, so the idle check below sees only work posted after
        // deliverResult.
        shadowOf(Looper.getMainLooper()).idle();
        router.deliverResult(new PlaybackData(finished, "home", VideoSelectionTrigger.USER_SELECTED, "home-row", "sports"), new Recorder());
        // The main looper is not run here: the lookup must not wait for it.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, lookups.size());
        // That lookup ran on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), lookups.get(0));
    }
}
