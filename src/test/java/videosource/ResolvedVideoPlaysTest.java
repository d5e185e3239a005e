package videosource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.access.AccessApiClient;
import app.build.BuildInfo;
import app.config3.UvpPlayerController;
import app.config3.VideoConfigResolver;
import app.settings.PreferenceSettings;
import app.token.TokenRepository;
import app.uvp.ConfigStore;
import auth.AuthTokenStore;
import com.galsavio.android.uvp.player.PlayerTestSupport;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.squareup.moshi.Moshi;
import io.reactivex.rxjava3.core.Single;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import resolver.ResolverCallback;
import resolver.UriContext;
import resolver.VideoResolverProvider;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.media.LocalMediaServer;

/** A catalog video resolved by its resolver and handed to the player controller plays from the media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResolvedVideoPlaysTest {
    private LocalMediaServer media;
    private CatalogStandIn server;

    @Before
    public void setUp() throws Exception {
        media = new LocalMediaServer();
        server = new CatalogStandIn().start();
        PlayerTestSupport.registerAacDecoder();
    }

    @After
    public void tearDown() {
        media.stop();
        server.stop();
    }

    private static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    @Test
    public void freeVideoResolvesAndPlays() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opted out of tracking: the controller needs only the player configuration to start.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", "1YYN").commit();
        ConfigStore configStore = new ConfigStore() {
            @Override
            public Single<String> getTrackingId() {
                return Single.just("{}");
            }

            @Override
            public void saveConfig(String config, SaveCallback callback) {
            }
        };
        TokenRepository tokens = new TokenRepository() {
            @Override
            public Single<String> getHlsToken() {
                return Single.just("hls");
            }

            @Override
            public Single<TokenContext> getWidevineToken2() {
                return Single.just(new TokenContext("wv-token", media.url("/license/{content_ID}?t={JWT-Token}")));
            }
        };
        UvpPlayerController controller = new UvpPlayerController(configStore, activity, new PreferenceSettings(activity),
                new VideoConfigResolver(tokens), new BuildInfo(activity));
        controller.setSurface(new SurfaceView(activity));
        controller.handleStart();
        assertTrue("player configured", runUntil(() -> controller.getReadiness().isReady()));

        AccessApiClient accessApiClient = new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build());
        VideoResolverProvider provider = new VideoResolverProvider(null, new AuthTokenStore(new MemoryKeyValueStore()),
                new MvpdAuthStore(new MemoryKeyValueStore()), null, null, null, accessApiClient, tokens);
        VodItem item = new VodItem();
        item.setUrl(media.url("/hls/index.m3u8"));
        provider.resolverFor(item).resolve(new ResolverCallback() {
            @Override
            public Single<UvpPlayerController.VideoConfig> loadVideoConfig(UriContext uriContext) {
                UvpPlayerController.VideoConfig config = new UvpPlayerController.VideoConfig(new ResourceConfiguration(activity));
                // As the resource loader's first step does: the stream URL on the URL provider.
                config.getMainVideo().setMetadata(103, uriContext.getUri().toString());
                config.getMainVideo().setProvider(1);
                config.getMainVideo().setMetadata(400, false);
                return Single.just(config);
            }

            @Override
            public void onVideoConfigLoaded(UvpPlayerController.VideoConfig videoConfig) {
                controller.setVideoConfig(videoConfig);
                controller.startPlayback();
            }

            @Override
            public void onWarning(Throwable t) {
            }

            @Override
            public void onAuthorizationFailure(Throwable t) {
                throw new AssertionError(t);
            }

            @Override
            public void onUnknownFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });

        // The controller's buffered position reads the player's playhead (its position is the content length).
        assertTrue("playing", runUntil(() -> controller.getBufferedPosition() > 0));
        long first = controller.getBufferedPosition();
        assertTrue("position advances", runUntil(() -> controller.getBufferedPosition() > first + 500));
        assertTrue(media.requests().contains("/hls/seg0.aac"));
    }
}
