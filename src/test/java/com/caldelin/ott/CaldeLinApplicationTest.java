package com.caldelin.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.leanback.widget.VerticalGridView;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.testing.TestListenableWorkerBuilder;
import app.build.BuildInfo;
import app.settings.SecurePreferenceStore;
import auth.AuthTokenStore;
import com.renvivex.network.worker.AccessRefreshWorker;
import androidx.work.WorkManager;
import com.renvivex.commonui.homepage.HomePageActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.catalog.CatalogStandIn;
import stubs.keystore.AndroidKeyStoreStandIn;
import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.core.PlayerLauncher;

@RunWith(RobolectricTestRunner.class)
public class CaldeLinApplicationTest {
    private static CaldeLinApplication startedApp() throws InterruptedException {
        CaldeLinApplication app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        // Casting starts on a background scheduler (the client is process-wide: wait for this app's start).
        for (int i = 0; i < 250 && Belsario.getInstance().getApplication() != app; i++) {
            Thread.sleep(20);
        }
        return app;
    }

    /** The home page (HomeFragment) is not built yet: the nav graph's start destination gets a plain page. */
    public static class PlaceholderPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }
    }

    private static HomePageActivity openHomePage(CaldeLinApplication app, Intent intent) throws InterruptedException {
        // The sign-in stores the tracker reads are encrypted preferences.
        AndroidKeyStoreStandIn.install();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(@NonNull Activity activity, Bundle state) {
                ((FragmentActivity) activity).getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
                    @NonNull @Override
                    public Fragment instantiate(@NonNull ClassLoader loader, @NonNull String className) {
                        return className.endsWith(".HomeFragment") ? new PlaceholderPage() : super.instantiate(loader, className);
                    }
                });
            }
            @Override public void onActivityCreated(@NonNull Activity activity, Bundle state) {}
            @Override public void onActivityStarted(@NonNull Activity activity) {}
            @Override public void onActivityResumed(@NonNull Activity activity) {}
            @Override public void onActivityPaused(@NonNull Activity activity) {}
            @Override public void onActivityStopped(@NonNull Activity activity) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {}
            @Override public void onActivityDestroyed(@NonNull Activity activity) {}
        });
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // The left nav's items come from its DataStore, read on a background dispatcher.
        VerticalGridView nav = activity.findViewById(androidx.leanback.R.id.browse_headers);
        for (int i = 0; i < 250 && nav.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** HomePageActivity opens under the app: its view model and tracker come from the graph, the nav shows the default menu. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void homePageOpensOnTheGraphWithTheLeftNav() throws Exception {
        CaldeLinApplication app = startedApp();
        HomePageActivity activity = openHomePage(app, new Intent(app, HomePageActivity.class));

        assertNotNull(activity.analyticsTracker);
        VerticalGridView nav = activity.findViewById(androidx.leanback.R.id.browse_headers);
        assertEquals(4, nav.getChildCount());
        assertEquals("Home", ((TextView) nav.getChildAt(0).findViewById(R.id.navItemTitle)).getText().toString());
        assertSame(app.getComponent().mainViewModel(), app.getComponent().getLogger());
    }

    /** Android starts the manifest's application: graph built, Rx hook set, refreshes queued, casting started. */
    @Test
    public void onCreateBuildsTheGraphSchedulesRefreshesAndStartsCasting() throws Exception {
        CaldeLinApplication app = startedApp();
        assertNotNull(app.buildInfo);
        assertNotNull(app.debugTools);
        assertSame(ErrorHandler.INSTANCE, RxJavaPlugins.getErrorHandler());

        WorkManager workManager = WorkManager.getInstance(app);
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

    /** A phone's "play video" request opens the home page on that video. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void castRequestOpensHomePageOnThatVideo() throws Exception {
        CaldeLinApplication app = startedApp();
        VideoInfo video = new VideoInfo("category:vod::media:final-highlights");

        PlayerLauncher.getInstance().launchVideo(video, 0);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());
        VideoInfo sent = started.getParcelableExtra("belsario.video_info");
        assertEquals(video.getGUID(), sent.getGUID());

        openHomePage(app, started);
        assertEquals(video.getGUID(), app.getComponent().mainViewModel().videoInfo().getGUID());
        assertTrue(app.getComponent().mainViewModel().hasLaunchParams());
    }

    /** The app's "AaRefresh" work, run by WorkManager's test builder, gets its store and client from the graph and refreshes. */
    @Test
    public void scheduledAccessRefreshRunsOnTheGraph() throws Exception {
        CaldeLinApplication app = startedApp();
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AaRefresh").get();
        assertTrue(works.get(0).getTags().contains(AccessRefreshWorker.class.getName()));
        CatalogStandIn server = new CatalogStandIn().start();
        AndroidKeyStoreStandIn.install();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        try {
            String code = server.newCode();
            server.approve(code, "fan@example.com", true, false);
            AuthTokenStore store = new AuthTokenStore(SecurePreferenceStore.Companion.obtain(app));
            store.setAccessToken(server.refreshTokenFor(code));
            store.setRefreshTokenWithExpiry("about-to-expire", 60);

            AccessRefreshWorker worker = TestListenableWorkerBuilder.from(app, AccessRefreshWorker.class).build();
            assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
            assertFalse(store.isExpiringSoon());
        } finally {
            System.clearProperty(BuildInfo.API_HOST_PROPERTY);
            server.stop();
        }
    }
}
