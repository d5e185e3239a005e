/*
 * Exercises MvpdLoginViewModel against a CatalogStandIn server, using real HTTP clients, in-memory
 * auth stores and collaborators built by inert(). Network results arrive off the main thread. Both
 * waits therefore alternate idling the main looper with 10 ms sleeps, for at most 1000 rounds. The
 * first test starts a login with a token already stored and checks that completion leaves the
 * AllAccess store empty. The second resumes the model with a stored MVPD id and checks the status
 * line it shows.
 */
package app.zenralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import analytics.tracking.AnalyticsTracker;
import androidx.lifecycle.LifecycleOwner;
import app.access.AccessApiClient;
import app.channel.items.RepositoryRegistry;
import app.moshi.MoshiProvider;
import app.settings.PreferenceSettings;
import app.time.ResourceRepositoryImpl;
import auth.AuthTokenStore;
import com.squareup.moshi.Moshi;
import io.reactivex.rxjava3.core.Single;
import java.lang.reflect.Proxy;
import kotlin.Unit;
import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import passapi.PassApiClient;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class MvpdLoginViewModelTest {
    private CatalogStandIn server;
    private AuthTokenStore accessSettings;
    private MvpdAuthStore passSettings;
    private MvpdLoginViewModel viewModel;

    @SuppressWarnings("unchecked")
    private static <T> T inert(Class<T> type) {
        // The proxy returns null from every method; a method with a primitive return type would
        // throw instead.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
    }

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        Context context = RuntimeEnvironment.getApplication();
        accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        passSettings = new MvpdAuthStore(new MemoryKeyValueStore());
        // Neither flow tested here loads Adobe-Pass keys: the registry and key ring stay unused.
        viewModel = new MvpdLoginViewModel(inert(RepositoryRegistry.class), keyId -> Single.never(),
                new ResourceRepositoryImpl(context),
                new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build()),
                new PassApiClient(server.baseUrl(), new OkHttpClient(), MoshiProvider.instance.getMoshi(), "sportsapp", "device-1"),
                accessSettings, passSettings, new PreferenceSettings(context), inert(AnalyticsTracker.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(boolean[] flag) throws InterruptedException {
        // Idling the looper on each round delivers any result posted to the main thread. The loop
        // stops once the flag is set or after about 10 s.
        for (int i = 0; i < 1000 && !flag[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void signOutOfARefusedAllAccessTokenClearsTheStore() throws Exception {
        String code = server.newCode();
        server.approve(code, "fan@example.com", true, false);
        // The server's refresh token for the approved code is stored as the access token, along
        // with a separate refresh token. The store therefore starts signed in, and the later
        // assertFalse can only come from startLogin.
        accessSettings.setAccessToken(server.refreshTokenFor(code));
        accessSettings.setRefreshTokenWithExpiry("stored", 3600);
        assertTrue(accessSettings.hasAuthTokens());
        boolean[] completed = new boolean[1];
        // onComplete flips the flag the wait loop watches.
        viewModel.setOnComplete(() -> { completed[0] = true; return Unit.INSTANCE; });
        viewModel.setProviderName("paramountplus");

        viewModel.startLogin();
        waitFor(completed);

        assertTrue(completed[0]);
        assertFalse(accessSettings.hasAuthTokens());
    }

    @Test
    public void providerStatusNamesTheStoredMvpd() throws Exception {
        // Two MVPDs are registered by id and display name. The stored id "Comcast" must resolve to
        // "Comcast Xfinity" and not to the other entry.
        server.pass.addMvpd("Comcast", "Comcast Xfinity");
        server.pass.addMvpd("Dish", "DISH");
        passSettings.setProviderId("Comcast");
        viewModel.setProviderName("adobe");

        // onResume is what starts the status lookup; the owner argument is never used for anything
        // here.
        viewModel.onResume(inert(LifecycleOwner.class));
        boolean[] shown = new boolean[1];
        // Polls until the status text is non-empty, idling the looper each round so a posted
        // update can land.
        for (int i = 0; i < 1000 && !shown[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown[0] = !viewModel.getStatusText().isEmpty();
            Thread.sleep(10);
        }

        assertEquals("Signed in with Comcast Xfinity", viewModel.getStatusText());
    }
}
