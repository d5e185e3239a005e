/*
 * Checks how AuthRepository reacts when a token refresh fails, using a local CatalogStandIn server
 * that setUp starts and tearDown stops for each test. Each test puts credentials into an
 * AuthTokenStore backed by an in-memory store and runs refreshAuth through refreshFailure. It then
 * asserts the error type and what the store still holds.
 */
package access.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.access.AccessApiClient;
import auth.AuthTokenStore;
import com.squareup.moshi.Moshi;
import errors.AuthException;
import errors.NotSubscribedException;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class AuthRepositoryTest {
    private CatalogStandIn server;
    private AuthTokenStore store;
    private AuthRepository repository;

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        store = new AuthTokenStore(new MemoryKeyValueStore());
        repository = new AuthRepository(store,
                new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Approves a new code for the account on the server and returns the refresh token issued for
     * that code.
     */
    private String signedInRefreshToken(String account) {
        String code = server.newCode();
        server.approve(code, account, true, false);
        return server.refreshTokenFor(code);
    }

    private Throwable refreshFailure() {
        Throwable[] failure = new Throwable[1];
        // blockingSubscribe waits for refreshAuth to finish, and the one-slot array lets the
        // lambda record the error. failure[0] stays null if the refresh completes.
        repository.refreshAuth().blockingSubscribe(() -> { }, e -> failure[0] = e);
        return failure[0];
    }

    @Test
    public void refusedRefreshClearsCredentials() {
        // Set before signedInRefreshToken runs, so it applies to the token issued there.
        server.setTokenLifetimeSeconds(0);
        store.setAccessToken(signedInRefreshToken("gone@example.com"));
        store.setRefreshTokenWithExpiry("old-token", 3600);

        Throwable error = refreshFailure();

        // String.valueOf(error) makes a failed assertion show the actual error, or "null" if the
        // refresh succeeded.
        assertTrue(String.valueOf(error), error instanceof AuthException);
        assertNull(store.getRefreshToken());
        assertFalse(store.hasAuthTokens());
    }

    @Test
    public void accountWithoutSubscriptionIsReported() {
        store.setAccessToken(signedInRefreshToken("lapsed@example.com"));
        // The subscription is revoked only after sign-in, so the token is issued first and only
        // the refresh meets the lapsed account.
        server.setSubscribed("lapsed@example.com", false);

        Throwable error = refreshFailure();

        assertTrue(String.valueOf(error), error instanceof NotSubscribedException);
        assertFalse(store.isTokenValid());
        assertNotEquals("SUBSCRIBER", store.getProfileId());
    }
}
