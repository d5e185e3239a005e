/*
 * Exercises two graph features that need the ObjectBox cache, which is why it uses the x86-64
 * Robolectric runner. The first test seeds two playback strategies, one pointing at a local token
 * service and one carrying a license URL template. It stores an account id and tier, then resolves
 * a VOD item through the component's video resolver. The callback records either the loaded config
 * or a failure while the test polls the main looper. The test then cuts the token out of the
 * license URL and asks the token service what request issued it. The second test injects the
 * sign-in and sign-out fragments and builds their view models.
 */
package di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.config3.UvpPlayerController;
import auth.AuthTokenStore;
import app.settings.SecurePreferenceStore;
import cache.CacheStore;
import com.caldelin.ott.CaldeLinApplication;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.renvivex.common.data.entities.page.PlaybackStrategy;
import com.renvivex.common.data.entities.page.items.VodItem;
import io.objectbox.BoxStore;
import io.reactivex.rxjava3.core.Single;
import java.util.Map;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import app.auth.BaseTileItem;
import app.auth.ShortCodeLoginViewModel;
import app.zenralix.MvpdLoginViewModel;
import com.renvivex.commonui.auth.login.AuthLoginFragment;
import com.renvivex.commonui.auth.logout.AuthLogoutFragment;
import dagger.android.HasAndroidInjector;
import static org.junit.Assert.assertTrue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import resolver.ResolverCallback;
import resolver.UriContext;
import stubs.catalog.PlaybackTokenStandIn;
import stubs.catalog.X64RobolectricRunner;
import stubs.keystore.AndroidKeyStoreStandIn;

/** Graph jobs on the ObjectBox cache: video resolvers on the playback token service, the sign-in view models. */
@RunWith(X64RobolectricRunner.class)
public class GraphStoreTest {
    /**
     * Only the token test starts this service, so tearDown stops it only when it was created.
     */
    private PlaybackTokenStandIn tokens;

    @After
    public void tearDown() {
        if (tokens != null) tokens.stop();
    }

    @Test
    public void freeVideoResolvesWithATokenFromTheTokenService() throws Exception {
        tokens = new PlaybackTokenStandIn().start();
        AndroidKeyStoreStandIn.install();
        CaldeLinApplication app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        BoxStore store = CacheStore.Companion.getOrCreate(app).getStore();
        // The template holds {content_ID} and {JWT-Token} placeholders, and the test later reads
        // the token back from after "?t=".
        String template = "http://127.0.0.1/license/{content_ID}?t={JWT-Token}";
        // An id of 0 makes ObjectBox assign a new id on put. This row carries the token service
        // URL; the next row carries the license template and a certificate URL.
        store.boxFor(PlaybackStrategy.class).put(new PlaybackStrategy(0L, "hls_encryption", "", "", tokens.tokenUrl(), "", "", "", "", ""));
        store.boxFor(PlaybackStrategy.class).put(new PlaybackStrategy(0L, "widevine", "", "", template, "https://127.0.0.1/cert", "", "", "", ""));
        AuthTokenStore accessSettings = new AuthTokenStore(SecurePreferenceStore.Companion.obtain(app));
        // The id is stored as text; the token request is later expected to show it as the number
        // 4242.0.
        accessSettings.setAccountId("4242");
        accessSettings.setSubscriptionTier("ALL_ACCESS");

        VodItem item = new VodItem();
        item.setUrl("http://127.0.0.1:1/hls/index.m3u8");
        // One-element arrays let the anonymous callback hand results back to the test method.
        UvpPlayerController.VideoConfig[] loaded = new UvpPlayerController.VideoConfig[1];
        Throwable[] failed = new Throwable[1];
        app.getComponent().videoResolverProvider().resolverFor(item).resolve(new ResolverCallback() {
            @Override
            public Single<UvpPlayerController.VideoConfig> loadVideoConfig(UriContext uriContext) {
                // Every config starts from a fresh ResourceConfiguration; the test reads only the
                // license the resolver sets on it.
                return Single.just(new UvpPlayerController.VideoConfig(new ResourceConfiguration(app)));
            }

            @Override
            public void onVideoConfigLoaded(UvpPlayerController.VideoConfig videoConfig) {
                loaded[0] = videoConfig;
            }

            // Warnings are ignored, so only a loaded config or a failure ends the wait loop.
            @Override
            public void onWarning(Throwable t) {
            }

            @Override
            public void onAuthorizationFailure(Throwable t) {
                failed[0] = t;
            }

            @Override
            public void onUnknownFailure(Throwable t) {
                failed[0] = t;
            }
        });
        // The loop runs at most 250 rounds of 20 ms, roughly five seconds, and idles the main
        // looper each round so callbacks posted there can run.
        for (int i = 0; i < 250 && loaded[0] == null && failed[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Failure is checked first, so an error surfaces here rather than as a
        // NullPointerException on loaded[0].
        assertEquals(null, failed[0]);
        String license = loaded[0].getLicense().toString();
        // indexOf plus 3 skips the three characters of "?t=". For example, ".../license/x?t=abc"
        // gives "abc".
        String token = license.substring(license.indexOf("?t=") + 3);
        Map<?, ?> request = tokens.issuedFor(token);
        // The message includes the whole license URL, so a miss shows what was actually built.
        assertNotNull("token issued by the service: " + license, request);
        assertEquals(4242.0, request.get("userId"));
    }

    /** The sign-in and sign-out dialogs' view-model factory from the graph makes the short-code and MVPD models. */
    @Test
    public void signInDialogsGetTheirViewModelsFromTheGraph() {
        AndroidKeyStoreStandIn.install();
        CaldeLinApplication app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        AuthLoginFragment login = new AuthLoginFragment();
        AuthLogoutFragment logout = new AuthLogoutFragment();
        ((HasAndroidInjector) app).androidInjector().inject(login);
        ((HasAndroidInjector) app).androidInjector().inject(logout);

        // The login factory, when asked for BaseTileItem, must produce the ShortCodeLoginViewModel
        // subclass.
        assertTrue(new ViewModelProvider(new ViewModelStore(), login.viewModelFactory).get(BaseTileItem.class) instanceof ShortCodeLoginViewModel);
        assertNotNull(new ViewModelProvider(new ViewModelStore(), logout.viewModelFactory).get(MvpdLoginViewModel.class));
    }
}
