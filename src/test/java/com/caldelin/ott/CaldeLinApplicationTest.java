package com.caldelin.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.testing.TestListenableWorkerBuilder;
import app.build.BuildInfo;
import app.settings.SecurePreferenceStore;
import auth.AuthTokenStore;
import com.renvivex.network.worker.AccessRefreshWorker;
import androidx.work.WorkManager;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.catalog.CatalogStandIn;
import stubs.keystore.AndroidKeyStoreStandIn;
import tv.belsario.screen.api.Belsario;

@RunWith(RobolectricTestRunner.class)
public class CaldeLinApplicationTest {
    /**
     * Polls every 20 ms for at most 250 rounds, about 5 s. It returns the app even if the client
     * never reports it, which leaves the later assertSame to fail.
     */
    private static CaldeLinApplication startedApp() throws InterruptedException {
        CaldeLinApplication app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        // Casting starts on a background scheduler (the client is process-wide: wait for this app's start).
        for (int i = 0; i < 250 && Belsario.getInstance().getApplication() != app; i++) {
            Thread.sleep(20);
        }
        return app;
    }

    /** Android starts the manifest's application: graph built, Rx hook set, refreshes queued, casting started. */
    @Test
    public void onCreateBuildsTheGraphSchedulesRefreshesAndStartsCasting() throws Exception {
        CaldeLinApplication app = startedApp();
        assertNotNull(app.buildInfo);
        assertNotNull(app.debugTools);
        // Checked by identity: the installed handler must be the singleton itself.
        assertSame(ErrorHandler.INSTANCE, RxJavaPlugins.getErrorHandler());

        WorkManager workManager = WorkManager.getInstance(app);
        // Each name is unique work, so exactly one WorkInfo is expected, and that work must carry
        // its own name as a tag.
        for (String name : new String[] {"AuthNRefresh", "AaRefresh"}) {
            List<WorkInfo> works = workManager.getWorkInfosForUniqueWork(name).get();
            assertEquals(1, works.size());
            // WorkManager may already be running the first period.
            assertFalse(works.get(0).getState().isFinished());
            assertTrue(works.get(0).getTags().contains(name));
        }

        assertSame(app, Belsario.getInstance().getApplication());
        assertNotNull(Belsario.getInstance().getAppAdapter());
        // App Startup's initializers (consent, ObjectBox store): di.GraphVideoScreensTest, on an x86-64 Java.
    }

    /** The app's "AaRefresh" work, run by WorkManager's test builder, gets its store and client from the graph and refreshes. */
    @Test
    public void scheduledAccessRefreshRunsOnTheGraph() throws Exception {
        CaldeLinApplication app = startedApp();
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AaRefresh").get();
        // A tag holding the worker's class name shows that this unique work wraps
        // AccessRefreshWorker.
        assertTrue(works.get(0).getTags().contains(AccessRefreshWorker.class.getName()));
        CatalogStandIn server = new CatalogStandIn().start();
        AndroidKeyStoreStandIn.install();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        try {
            String code = server.newCode();
            server.approve(code, "fan@example.com", true, false);
            AuthTokenStore store = new AuthTokenStore(SecurePreferenceStore.Companion.obtain(app));
            // The short expiry on the refresh token is what the worker has to replace;
            // isExpiringSoon turning false afterwards is the sign that a refresh happened.
            store.setAccessToken(server.refreshTokenFor(code));
            store.setRefreshTokenWithExpiry("about-to-expire", 60);

            AccessRefreshWorker worker = TestListenableWorkerBuilder.from(app, AccessRefreshWorker.class).build();
            // startWork returns a future, and get blocks until the worker finishes.
            assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
            assertFalse(store.isExpiringSoon());
        } finally {
            System.clearProperty(BuildInfo.API_HOST_PROPERTY);
            server.stop();
        }
    }
}
