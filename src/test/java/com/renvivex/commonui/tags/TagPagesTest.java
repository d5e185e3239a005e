/*
 * Opens show and league tag pages inside HomePageActivity and checks that their rows come from a
 * local catalog server. It also checks that a video click navigates to the player with the clicked
 * video's id. App extends LeftNavPagesTest's application, adding injectors for both tag fragment
 * types, a fragment factory that swaps the full-screen player for a placeholder, and a component
 * proxy that gives live-item view holders a model. setUp starts a server, opens a fresh ObjectBox
 * store in a temp directory and installs a view model factory over that store on the app. tearDown
 * undoes all three. open navigates through a nav action and polls until the page reports rows.
 */
package com.renvivex.commonui.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import app.cache.page.PageCacheWriter;
import app.channel.ChannelRowManager;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.config2.VmsClient;
import app.resources2.ViewIds;
import app.settings.PreferenceSettings;
import app.tags.ui.CircleTagFragmentSetters;
import app.tags.ui.CircleTagPresenter;
import app.tags.ui.CircleTagPresenterFactory;
import app.time.ResourceRepositoryImpl;
import app.tv.presenters.LayoutHolderBinder;
import app.tv.presenters.LiveItemPresenter;
import viewmodel.LiveItemViewModel;
import app.tv.rows.RowBuilder;
import app.tv.rows.RowsFragmentBase;
import app.video.VideoSummaryBundle;
import cache.model.MyObjectBox;
import com.caldelin.ott.R;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.renvivex.commonui.homepage.HomePageActivity;
import com.renvivex.commonui.leagues.LeftNavPagesTest;
import com.renvivex.commonui.tags.circle.CircleTagFragment;
import com.renvivex.commonui.tags.league.LeagueTagFragment;
import com.renvivex.commonui.testing.RecordingAnalytics;
import io.objectbox.BoxStore;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import playback.filter.VideoItemFilter;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64RobolectricRunner;
import stubs.catalog.X64StoreRunner;
import tagpage.StandardTagPageLoaderFactory;
import tagpage.TabletTagPageLoaderFactory;
import tags.LeagueTagFragmentInjector;
import tags.TagPageViewModelFactory;

@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = TagPagesTest.App.class)
public class TagPagesTest {

    /** The shell's test application; the tag pages get their fields from their own injectors. */
    public static class App extends LeftNavPagesTest.App {
        /**
         * A recorder separate from the parent's; both tag fragment types report into this one.
         */
        final RecordingAnalytics tracking = new RecordingAnalytics();
        /**
         * Null until setUp assigns it. The injectors read this field when a fragment is injected,
         * so setUp must run before any tag fragment is created.
         */
        ViewModelProvider.Factory viewModels;
        /**
         * Shared by the injectors, setUp's client and open's breadcrumb.
         */
        PreferenceSettings settings;

        @Override
        public void onCreate() {
            // The parent's injectors and launch-placeholder callback are registered first, and the
            // parent's graph is built before these are added.
            super.onCreate();
            settings = new PreferenceSettings(this);
            // One filter over two in-memory stores, given to both tag fragment types.
            VideoItemFilter filter = new VideoItemFilter(new mvpd.MvpdAuthStore(new MemoryKeyValueStore()),
                    new auth.AuthTokenStore(new MemoryKeyValueStore()));
            AnalyticsInfo info = new AnalyticsInfo("tags", "sports", "", "", "", "", Collections.emptyList());
            // CircleTagFragment gets five fields through its setters, all taken from this
            // application's shared objects.
            injectors.put(CircleTagFragment.class, f -> {
                CircleTagFragmentSetters.setTagListener((CircleTagFragment) f, info);
                CircleTagFragmentSetters.setTagDataSource((CircleTagFragment) f, tracking.tracker);
                CircleTagFragmentSetters.setTagAdapter((CircleTagFragment) f, settings);
                CircleTagFragmentSetters.setTagObserver((CircleTagFragment) f, filter);
                CircleTagFragmentSetters.setTagFactory((CircleTagFragment) f, viewModels);
            });
            // The full-screen player has its own test (FullscreenVideoFragmentTest): here its destination
            // gets a plain page, so the test sees where a video click leads and with which video.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                // Callbacks run in registration order, so the factory read here is the parent's
                // launch-placeholder factory. Wrapping it keeps that swap working.
                @Override public void onActivityPreCreated(Activity activity, Bundle state) {
                    FragmentFactory shell = ((FragmentActivity) activity).getSupportFragmentManager().getFragmentFactory();
                    ((FragmentActivity) activity).getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
                        @Override
                        public Fragment instantiate(ClassLoader loader, String className) {
                            // Only names ending in ".FullscreenVideoFragment" become a
                            // placeholder; every other name goes to the wrapped factory.
                            return className.endsWith(".FullscreenVideoFragment")
                                    ? new LeftNavPagesTest.PlaceholderPage() : shell.instantiate(loader, className);
                        }
                    });
                }
                @Override public void onActivityCreated(Activity activity, Bundle state) {}
                @Override public void onActivityStarted(Activity activity) {}
                @Override public void onActivityResumed(Activity activity) {}
                @Override public void onActivityPaused(Activity activity) {}
                @Override public void onActivityStopped(Activity activity) {}
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
                @Override public void onActivityDestroyed(Activity activity) {}
            });
            // LeagueTagFragment gets the same tracker, settings, filter and view model factory as
            // the circle page.
            injectors.put(LeagueTagFragment.class, f -> {
                LeagueTagFragmentInjector.injectAnalyticsTracker((LeagueTagFragment) f, tracking.tracker);
                LeagueTagFragmentInjector.injectAppSettings((LeagueTagFragment) f, settings);
                LeagueTagFragmentInjector.injectRestrictionInfo((LeagueTagFragment) f, filter);
                LeagueTagFragmentInjector.injectViewModelFactory((LeagueTagFragment) f, viewModels);
            });
        }

        /** The shell's component, which also gives the rows' video cards their view models. */
        @Override
        public app.di2.AppComponent getComponent() {
            // Calls not handled below are forwarded to the parent's proxy, so its mainViewModel
            // and its sign-in and toggle handling still apply.
            app.di2.AppComponent shell = super.getComponent();
            return (app.di2.AppComponent) java.lang.reflect.Proxy.newProxyInstance(app.di2.AppComponent.class.getClassLoader(),
                    new Class<?>[]{app.di2.AppComponent.class}, (proxy, method, args) -> {
                        // Only inject calls for live-item view holders are caught; each gets a new
                        // LiveItemViewModel and returns without reaching the parent.
                        if (method.getName().equals("inject") && args[0] instanceof LiveItemPresenter.LiveItemViewHolder) {
                            LayoutHolderBinder.setModel((LiveItemPresenter.LiveItemViewHolder) args[0], new LiveItemViewModel());
                            return null;
                        }
                        return method.invoke(shell, args);
                    });
        }
    }

    private CatalogStandIn server;
    private File dir;
    private BoxStore store;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, unlike the single sync in LeftNavPagesTest.
        server = new CatalogStandIn().start();
        // Set before BuildInfo and the client read the API host.
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        App app = (App) RuntimeEnvironment.getApplication();
        BuildInfo buildInfo = new BuildInfo(app);
        VmsClient client = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, app.settings, buildInfo);
        // A fresh store directory per test, so no page rows carry over between tests. The registry
        // below writes into this store rather than the application's cache.
        dir = Files.createTempDirectory("objectbox").toFile();
        store = MyObjectBox.builder().directory(dir).build();
        RepositoryRegistry registry = new RepositoryRegistryImpl(store);
        ResourceRepositoryImpl resources = new ResourceRepositoryImpl(app);
        PageCacheWriter writer = new PageCacheWriter(registry);
        // Requests for CircleTagPresenter get a presenter over the tablet tag page loader. Every
        // other class gets a tag page view model over the standard loader. Both share this test's
        // registry, settings, resources, writer and a new ChannelRowManager, with a callback that
        // does nothing.
        app.viewModels = new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (modelClass == CircleTagPresenter.class) {
                    return (T) CircleTagPresenterFactory.newInstance(TabletTagPageLoaderFactory.newInstance(client, registry,
                            app.settings, resources, writer, (url, p) -> { }, buildInfo), registry, new ChannelRowManager(registry, buildInfo));
                }
                return (T) TagPageViewModelFactory.newInstance(StandardTagPageLoaderFactory.newInstance(client, registry,
                        app.settings, resources, writer, (url, p) -> { }, buildInfo), registry, new ChannelRowManager(registry, buildInfo));
            }
        };
        // "the-show" has two rows: episodes with e1 and e2, and extras with x1. The show test
        // expects "[Episodes, Extras]" and e1 as the first episode.
        server.putTagPage("the-show", "The Show", "Every episode");
        server.putTagRow("the-show", "episodes", "Episodes");
        server.putTagItem("the-show", "episodes", "e1", "Pilot", true);
        server.putTagItem("the-show", "episodes", "e2", "Finale", true);
        server.putTagRow("the-show", "extras", "Extras");
        server.putTagItem("the-show", "extras", "x1", "Behind the scenes", true);
        // "nfl" has one row, "Recent games", with a single item, plus one related league.
        server.putTagPage("nfl", "NFL", "Football");
        server.putTagRow("nfl", "recent", "Recent games");
        server.putTagItem("nfl", "recent", "g1", "Opening drive", true);
        server.putRelatedLeague("nfl", "ncaaf", "NCAAF");
    }

    @After
    public void tearDown() {
        // The store is closed before its files are deleted.
        X64StoreRunner.close(store);
        BoxStore.deleteAllFiles(dir);
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    /** Opens HomePageActivity, then the tag page through the nav graph's action, as a row click does. */
    private static Fragment open(int action, String tag) throws InterruptedException {
        // Each call builds a new activity.
        App app = (App) RuntimeEnvironment.getApplication();
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        // The arguments carry the tag as the row title.
        RowBuilder args = new RowBuilder();
        args.setTitle(tag);
        app.settings.addBreadcrumb(tag);
        host.getNavController().navigate(action, args.build());
        // Polls up to 1000 times, idling the looper and sleeping 10 ms each pass, until the
        // primary page reports rows. If rows never come, the page is returned anyway and the
        // caller's assertions fail.
        for (int i = 0; i < 1000 && rows(host.getChildFragmentManager().getPrimaryNavigationFragment()).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static RowsFragmentBase viewModel(Fragment page) {
        // Chooses the model class by fragment type; ViewModelProvider returns the page's existing
        // instance of that class.
        Class<? extends ViewModel> type = page instanceof CircleTagFragment ? CircleTagPresenter.class : tags.TagPageViewModel.class;
        return (RowsFragmentBase) new ViewModelProvider(page).get(type);
    }

    private static List<String> rows(Fragment page) {
        List<String> titles = new ArrayList<>();
        // Returns an empty list for other fragment types, or before the view exists, which keeps
        // open polling.
        if (!(page instanceof CircleTagFragment || page instanceof LeagueTagFragment) || page.getView() == null) return titles;
        // A row without a header is recorded as an empty title.
        for (ListRow row : viewModel(page).getRows()) titles.add(row.getHeaderItem() == null ? "" : row.getHeaderItem().getName());
        return titles;
    }

    @Test
    public void aShowPageOpensWithItsRowsAndAVideoClickGoesToThePlayer() throws Exception {
        Fragment page = open(ViewIds.circleTagAction, "the-show");

        assertEquals("[Episodes, Extras]", rows(page).toString());
        assertEquals(View.GONE, page.requireView().findViewById(R.id.noContent).getVisibility());
        RowsFragmentBase viewModel = viewModel(page);
        ListRow episodes = viewModel.getRows().get(0);
        VodItem pilot = (VodItem) episodes.getAdapter().get(0);
        // Calls the row click handler directly with the pilot item and its row, passing null for
        // the two view holder arguments.
        viewModel.getItemClickHandler().onItemClicked(null, pilot, null, episodes);
        shadowOf(Looper.getMainLooper()).idle();

        NavController nav = NavHostFragment.findNavController(page);
        assertEquals(R.id.videoPlayerDestination, nav.getCurrentDestination().getId());
        Bundle args = nav.getBackStackEntry(R.id.videoPlayerDestination).getArguments();
        assertNotNull(args);
        // Reads the player destination's arguments back through VideoSummaryBundle and expects e1,
        // the pilot's id.
        assertEquals("e1", new VideoSummaryBundle(args).getVideoItemSummary().getVideoId());
    }

    @Test
    public void aLeaguePageOpensWithItsRows() throws Exception {
        Fragment page = open(ViewIds.leagueTagAction, "nfl");

        // Only the first row's title is checked; the no-content view must then be gone.
        assertEquals("Recent games", rows(page).get(0));
        assertEquals(View.GONE, page.requireView().findViewById(R.id.no_content_view).getVisibility());
    }
}
