/*
 * Runs a short-code sign-in end to end against a CatalogStandIn server. setUp points the API host
 * property at that server and builds a ShortCodeSignInPresenter from real HTTP clients aimed at
 * it, with in-memory token stores. The test has the server approve a fresh code and calls fetch
 * for the "paramountplus" provider. It then polls until a callback fires and checks what landed in
 * the AuthTokenStore. tearDown undoes setUp in reverse order.
 */
package app.shortcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.access.AccessApiClient;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsClient;
import app.moshi.MoshiProvider;
import app.settings.PreferenceSettings;
import auth.AuthTokenStore;
import com.squareup.moshi.Moshi;
import data.request.ContentRequest;
import io.reactivex.rxjava3.core.Single;
import java.lang.reflect.Proxy;
import java.util.Collections;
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
public class ShortCodeSignInPresenterTest {
    private CatalogStandIn server;
    private AuthTokenStore accessSettings;
    private ShortCodeSignInPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        // The host property is set before BuildInfo is built and cleared in tearDown, so it does
        // not carry over into other tests in the same JVM.
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BuildInfo buildInfo = new BuildInfo(context);
        VmsClient vms = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, new PreferenceSettings(context), buildInfo);
        accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        // Only the AllAccess provider is asked for here: the registry and key ring of the Adobe path stay unused.
        RepositoryRegistry unusedRegistry = (RepositoryRegistry) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RepositoryRegistry.class}, (proxy, method, args) -> null);
        // The last argument is a key lookup that always errors, so any path that needed keys would
        // fail the fetch instead of hanging.
        presenter = new ShortCodeSignInPresenter(vms,
                new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build()),
                new PassApiClient(server.baseUrl(), new OkHttpClient(), MoshiProvider.instance.getMoshi(), "sportsapp", "device-1"),
                accessSettings, new MvpdAuthStore(new MemoryKeyValueStore()), unusedRegistry,
                keyId -> Single.error(new IllegalStateException("no keys")));
    }

    @After
    public void tearDown() {
        // The presenter is cancelled before the server stops, so its pending work is dropped
        // before the endpoint goes away.
        presenter.cancel();
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void approvedShortCodeSignsTheAccountIn() throws Exception {
        // The fresh code is approved for an account with the flags true and false before fetch
        // runs, so fetch sees an already approved code.
        String code = server.newCode();
        server.approve(code, "fan@example.com", true, false);
        // The store starts empty, so the later positive checks can only come from this fetch.
        assertFalse(accessSettings.hasAuthTokens());

        // Single-element arrays let the anonymous callback write results that this thread reads
        // afterwards.
        boolean[] succeeded = new boolean[1];
        Throwable[] failed = new Throwable[1];
        presenter.fetch(code, Collections.singletonList("paramountplus"), new ContentRequest.RequestCallback() {
            @Override public void onSuccess() { succeeded[0] = true; }
            @Override public void onError(Throwable error) { failed[0] = error; }
        });
        // fetch finishes on another thread. The loop sleeps 10 ms up to 1000 times, about 10 s at
        // most, and stops as soon as either callback has fired.
        for (int i = 0; i < 1000 && !succeeded[0] && failed[0] == null; i++) {
            Thread.sleep(10);
        }

        // Checking the error first makes a failed fetch report its Throwable rather than a bare
        // false.
        assertNull(failed[0]);
        assertTrue(succeeded[0]);
        // The refresh token the server issued for this code is what ends up stored as the access
        // token.
        assertEquals(server.refreshTokenFor(code), accessSettings.getAccessToken());
        assertTrue(accessSettings.hasAuthTokens());
        assertTrue(accessSettings.isTokenValid());
        // "SUBSCRIBER" is the profile the server reports for the account approved above.
        assertEquals("SUBSCRIBER", accessSettings.getProfileId());
    }
}
