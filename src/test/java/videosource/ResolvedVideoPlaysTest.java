package videosource;

import static org.junit.Assert.assertNull;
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
import errors.AuthException;
import io.reactivex.rxjava3.core.Single;
import java.time.Duration;
import java.util.Arrays;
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
    private AuthTokenStore accessSettings;
    private UvpPlayerController controller;
    private VideoResolverProvider provider;
    /**
     * Set only by onWarning in resolveAndPlay; it stays null when a resolve gives no warning.
     */
    private Throwable authFailure;

    @Before
    public void setUp() throws Exception {
        media = new LocalMediaServer();
        server = new CatalogStandIn().start();
        // Registered before the controller and its player are built.
        PlayerTestSupport.registerAacDecoder();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opted out of tracking: the controller needs only the player configuration to start.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", "1YYN").commit();
        ConfigStore configStore = new ConfigStore() {
            @Override
            public Single<String> getTrackingId() {
                // The tracking id is an empty JSON object.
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
            public Single<TokenContext> getWidevineToken() {
                return Single.just(new TokenContext("wv-token", media.url("/license/{content_ID}?t={JWT-Token}")));
            }
        };
        controller = new UvpPlayerController(configStore, activity, new PreferenceSettings(activity),
                new VideoConfigResolver(tokens), new BuildInfo(activity));
        // The surface is set before handleStart.
        controller.setSurface(new SurfaceView(activity));
        controller.handleStart();
        // setUp fails here if the controller is not ready within runUntil's 20 s.
        assertTrue("player configured", runUntil(() -> controller.getReadiness().isReady()));

        accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        AccessApiClient accessApiClient = new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build());
        provider = new VideoResolverProvider(null, accessSettings, new MvpdAuthStore(new MemoryKeyValueStore()), null, null,
                null, accessApiClient, tokens);
    }

    @After
    public void tearDown() {
        media.stop();
        server.stop();
    }

    /**
     * Each round advances the main looper's clock by 10 ms, then checks the condition, then sleeps
     * 5 ms of real time. The deadline is 20 s of wall-clock time, and the method gives false once
     * it passes. A condition that becomes true in the third round returns true after three idles.
     */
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

    /** Resolves the item; a loaded config is handed to the controller, which starts playing it. */
    private void resolveAndPlay(VodItem item) {
        provider.resolverFor(item).resolve(new ResolverCallback() {
            @Override
            public Single<UvpPlayerController.VideoConfig> loadVideoConfig(UriContext uriContext) {
                UvpPlayerController.VideoConfig config = new UvpPlayerController.VideoConfig(new ResourceConfiguration(controller.getContext()));
                // As the resource loader's first step does: the stream URL on the URL provider.
                config.getMainVideo().setMetadata(103, uriContext.getUri().toString());
                // Set after the URL metadata with the values given here, before the config is
                // returned.
                config.getMainVideo().setProvider(1);
                config.getMainVideo().setMetadata(400, false);
                return Single.just(config);
            }

            @Override
            public void onVideoConfigLoaded(UvpPlayerController.VideoConfig videoConfig) {
                // The config is set on the controller before startPlayback is called.
                controller.setVideoConfig(videoConfig);
                controller.startPlayback();
            }

            // A missing sign-in is a warning: the viewer is asked to sign in.
            @Override
            public void onWarning(Throwable t) {
                authFailure = t;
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
    }

    private void assertPlays() throws InterruptedException {
        // The controller's buffered position reads the player's playhead (its position is the content length).
        assertTrue("playing", runUntil(() -> controller.getCurrentPosition() > 0));
        // The next wait is measured from this reading. If the first reading is 200, it waits for a
        // position above 700.
        long first = controller.getCurrentPosition();
        assertTrue("position advances", runUntil(() -> controller.getCurrentPosition() > first + 500));
        assertTrue(media.requests().contains("/hls/seg0.aac"));
    }

    @Test
    public void freeVideoResolvesAndPlays() throws Exception {
        VodItem item = new VodItem();
        item.setUrl(media.url("/hls/index.m3u8"));
        resolveAndPlay(item);

        assertPlays();
        // A free video triggers no warning.
        assertNull(authFailure);
    }

    @Test
    public void protectedVideoAsksToSignInThenPlaysOnceTheCodeIsApproved() throws Exception {
        VodItem item = new VodItem();
        item.setRestricted(true);
        item.setTags(Arrays.asList("paramountplus"));
        item.setUrl(media.url("/hls/index.m3u8"));
        resolveAndPlay(item);
        assertTrue("sign-in required", runUntil(() -> authFailure != null));
        // The warning itself becomes the failure message, so a wrong type shows what arrived.
        assertTrue(String.valueOf(authFailure), authFailure instanceof AuthException);
        // Nothing was requested from the media server before sign-in.
        assertTrue(media.requests().isEmpty());

        // The short code shown on screen is approved on the phone; the app stores the account's tokens.
        String code = server.newCode();
        server.approve(code, "fan@example.com", true, false);
        accessSettings.setAccessToken(server.refreshTokenFor(code));
        accessSettings.setRefreshTokenWithExpiry("stored", 3600);
        resolveAndPlay(item);

        assertPlays();
    }
}
