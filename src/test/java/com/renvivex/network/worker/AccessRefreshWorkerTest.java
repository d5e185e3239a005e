package com.renvivex.network.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import access.auth.AuthRepository;
import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;
import app.access.AccessApiClient;
import auth.AuthTokenStore;
import com.renvivex.network.di.NetworkComponentProvider;
import com.squareup.moshi.Moshi;
import dagger.android.AndroidInjector;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;

/**
 * Swaps in WorkerApp as the application, so RuntimeEnvironment.getApplication() can be cast to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccessRefreshWorkerTest.WorkerApp.class)
public class AccessRefreshWorkerTest {
    /** Application that injects the worker as the app's network component does. */
    public static class WorkerApp extends Application implements NetworkComponentProvider {
        /**
         * Left null until setUp fills both fields, which must happen before any worker is built.
         */
        AuthTokenStore store;
        AuthRepository repository;

        @Override
        public AndroidInjector<Object> getWorkerInjector() {
            // Every object passed in is cast to AccessRefreshWorker, so this injector suits only
            // that worker.
            return instance -> {
                AccessRefreshWorker worker = (AccessRefreshWorker) instance;
                worker.setSettings(store);
                worker.setRefreshAllAccess(repository);
            };
        }
    }

    private CatalogStandIn server;
    private WorkerApp app;

    @Before
    public void setUp() throws Exception {
        server = new CatalogStandIn().start();
        app = (WorkerApp) RuntimeEnvironment.getApplication();
        // The token store is backed by memory, so each test starts with empty tokens.
        app.store = new AuthTokenStore(new MemoryKeyValueStore());
        app.repository = new AuthRepository(app.store,
                new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void expiringTokenIsRefreshed() throws Exception {
        String code = server.newCode();
        // The code must be approved before refreshTokenFor can hand back a token for it.
        server.approve(code, "fan@example.com", true, false);
        app.store.setAccessToken(server.refreshTokenFor(code));
        // Stores the refresh token "about-to-expire" with an expiry of 60 so the store reports it
        // as expiring soon before the worker runs.
        app.store.setRefreshTokenWithExpiry("about-to-expire", 60);

        // The worker is built with WorkerApp as its context.
        AccessRefreshWorker worker = TestListenableWorkerBuilder.from(app, AccessRefreshWorker.class).build();
        // get() waits for the work's future, so the token checks below see its finished result.
        ListenableWorker.Result result = worker.startWork().get();

        assertEquals(ListenableWorker.Result.success(), result);
        // Both checks together show the worker swapped the token for a new one with a longer
        // expiry.
        assertNotEquals("about-to-expire", app.store.getRefreshToken());
        assertFalse(app.store.isExpiringSoon());
    }
}
