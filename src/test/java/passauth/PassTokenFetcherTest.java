package passauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.moshi.MoshiProvider;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import passapi.PassApiClient;
import retrofit2.HttpException;
import stubs.catalog.CatalogStandIn;

@RunWith(RobolectricTestRunner.class)
public class PassTokenFetcherTest {
    private CatalogStandIn server;
    private PassTokenFetcher fetcher;

    /** What the fetcher hands its listener (one callback per fetch). */
    private static final class Outcome implements PassAuthListener {
        String token;
        Throwable authN, authZ, other;
        /**
         * done turns true as soon as any one callback has stored its value.
         */
        boolean done() { return token != null || authN != null || authZ != null || other != null; }
        @Override public void onAuthNError(Throwable error) { authN = error; }
        @Override public void onAuthZError(Throwable error) { authZ = error; }
        @Override public void onError(Throwable error) { other = error; }
        @Override public void onToken(String token) { this.token = token; }
    }

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        server.pass.registerKey("adobe-public", "adobe-secret");
        PassApiClient client = new PassApiClient(server.baseUrl(), new OkHttpClient(),
                MoshiProvider.instance.getMoshi(), "sportsapp", "device-1");
        // This key pair matches the one registered on the server in setUp.
        client.setKeyProvider(new KeyProvider() {
            @Override public String getKeyName() { return "adobe-public"; }
            @Override public String getSecretKey() { return "adobe-secret"; }
        });
        fetcher = new PassTokenFetcher(client);
    }

    @After
    public void tearDown() {
        // The fetcher is disposed before the server stops, so no request is left pending against a
        // stopped server.
        fetcher.dispose();
        server.stop();
    }

    private Outcome fetch(String resource) throws InterruptedException {
        Outcome outcome = new Outcome();
        fetcher.fetchToken(resource, outcome);
        // The loop runs at most 1000 rounds of 10 ms. If nothing fires, the Outcome comes back
        // empty and the test's assertions fail.
        for (int i = 0; i < 1000 && !outcome.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }

    @Test
    public void refusedTokenAuthenticatesAuthorizesAndFetchesAgain() throws Exception {
        // The approval covers the device, a provider, a user and the single resource
        // "live-sports".
        server.pass.approve("device-1", "Comcast", "user-7", "live-sports");

        Outcome outcome = fetch("live-sports");

        assertNull(outcome.authN);
        assertNull(outcome.authZ);
        assertNull(outcome.other);
        // The token is Base64; the test checks only that its decoded text begins with the app
        // name, resource and user, separated by "|".
        String decoded = new String(Base64.getDecoder().decode(outcome.token), StandardCharsets.UTF_8);
        assertTrue(decoded, decoded.startsWith("sportsapp|live-sports|user-7|"));
    }

    @Test
    public void failedAuthenticationAndRefusedAuthorizationReachTheirOwnCallbacks() throws Exception {
        Outcome notSignedIn = fetch("live-sports");
        assertTrue(notSignedIn.authN instanceof AuthNException);
        // The authentication error wraps the HTTP failure as its cause, here a 404 from the
        // unapproved device.
        assertEquals(404, ((HttpException) notSignedIn.authN.getCause()).code());

        // The approval covers only "news", so the fetch for "live-sports" gets past authentication
        // but fails authorization with 403.
        server.pass.approve("device-1", "Comcast", "user-7", "news");
        Outcome refused = fetch("live-sports");
        assertTrue(refused.authZ instanceof AuthZException);
        assertEquals(403, ((HttpException) refused.authZ.getCause()).code());
        assertNull(refused.token);
    }
}
