package resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.access.AccessApiClient;
import app.config3.UvpPlayerController;
import app.token.TokenRepository;
import auth.AuthTokenStore;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.squareup.moshi.Moshi;
import io.reactivex.rxjava3.core.Single;
import java.util.ArrayList;
import java.util.List;
import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class VideoResolverProviderTest {
    private CatalogStandIn server;
    private VideoResolverProvider provider;
    /**
     * Reset by each setUp to a working token; a test assigns a different Single before resolving,
     * and getWidevineToken hands out whatever is here at call time.
     */
    private Single<TokenRepository.TokenContext> licenseToken;

    /** Records what a resolver reports. */
    private static final class Recorder implements ResolverCallback {
        final List<String> uris = new ArrayList<>();
        UvpPlayerController.VideoConfig loaded;
        Throwable authFailure;
        Throwable unknownFailure;

        /**
         * Records each URI it is asked for, so a test can tell whether resolution got as far as
         * loading a config. It returns a fresh config built on the Robolectric application.
         */
        @Override
        public Single<UvpPlayerController.VideoConfig> loadVideoConfig(UriContext uriContext) {
            uris.add(uriContext.getUri().toString());
            return Single.just(new UvpPlayerController.VideoConfig(new ResourceConfiguration(RuntimeEnvironment.getApplication())));
        }

        @Override
        public void onVideoConfigLoaded(UvpPlayerController.VideoConfig videoConfig) {
            loaded = videoConfig;
        }

        /**
         * Warnings are dropped and do not count toward done(), so a resolve that only warns runs
         * the whole polling loop.
         */
        @Override
        public void onWarning(Throwable t) {
        }

        @Override
        public void onAuthorizationFailure(Throwable t) {
            authFailure = t;
        }

        @Override
        public void onUnknownFailure(Throwable t) {
            unknownFailure = t;
        }

        /**
         * True as soon as any terminal callback has fired: a loaded config, an authorization
         * failure or an unknown failure.
         */
        boolean done() {
            return loaded != null || authFailure != null || unknownFailure != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        AuthTokenStore accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        MvpdAuthStore passSettings = new MvpdAuthStore(new MemoryKeyValueStore());
        AccessApiClient accessApiClient = new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build());
        licenseToken = Single.just(new TokenRepository.TokenContext("wv-token", server.baseUrl() + "license/{content_ID}?t={JWT-Token}"));
        TokenRepository tokens = new TokenRepository() {
            @Override
            public Single<String> getHlsToken() {
                return Single.just("hls");
            }

            @Override
            public Single<TokenContext> getWidevineToken() {
                return licenseToken;
            }
        };
        // Four of the provider's collaborators are passed as null here; only the settings stores,
        // the access client and the token repository are given.
        provider = new VideoResolverProvider(null, accessSettings, passSettings, null, null, null, accessApiClient, tokens);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each source string becomes one tag of the item, and restricted is set as given.
     */
    private static VodItem video(boolean restricted, String... sources) {
        VodItem item = new VodItem();
        item.setRestricted(restricted);
        item.setTags(java.util.Arrays.asList(sources));
        item.setUrl("http://127.0.0.1:1/hls/index.m3u8");
        return item;
    }

    private static Recorder resolve(VideoResolver resolver) throws InterruptedException {
        Recorder recorder = new Recorder();
        resolver.resolve(recorder);
        // Runs at most 200 rounds of 20 ms, about 4 s. It returns the Recorder even if nothing
        // finished, so a timeout shows up as a null field at the asserting line.
        for (int i = 0; i < 200 && !recorder.done(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder;
    }

    @Test
    public void aFailedTokenFetchIsAnUnknownFailure() throws Exception {
        // Replaces the Widevine token with a failing Single after setUp. This works because the
        // repository reads the field only when the resolver calls it.
        licenseToken = Single.error(new IllegalStateException("token service down"));
        Recorder recorder = resolve(provider.resolverFor(video(false)));

        assertEquals("token service down", recorder.unknownFailure.getMessage());
        // No URI was requested, so the token failure stopped resolution before any config load.
        assertTrue(recorder.uris.isEmpty());
    }
}
