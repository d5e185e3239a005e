/*
 * Runs HomePageActivity under Robolectric in a television-sized landscape configuration. It checks
 * that clicking the left nav's entries opens the leagues, shows and settings pages, with rows
 * taken from a local catalog server. The nested App supplies the menu through a fixed in-memory
 * record store and wires each page's injection to a Dagger graph. It also swaps the launch
 * fragment for a focusable placeholder, and its proxy component hands out one shared main view
 * model and fills the settings view holders. setUp syncs the catalog into the application's cache
 * while a static flag is still false, launches the activity and navigates to settings. Each test
 * then clicks a nav row, loops the main looper in await until rows arrive, and inspects the page's
 * views.
 */
package com.renvivex.commonui.leagues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.activevideo.NavBarItem;
import app.activevideo.NavSection;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.config2.VmsClient;
import app.di2.AppComponent;
import app.di2.ComponentProvider;
import app.navigation.RecordStore;
import homeui.MainViewModel;
import app.settings.PreferenceSettings;
import app.support.viewmodel.BaseSupportViewModel;
import app.support.viewmodel.FragmentFactoryBinder;
import app.sync.PageSync;
import app.time.ResourceRepositoryImpl;
import app.transform2.PageTransform;
import app.viewmodel.ViewModelFactory;
import auth.AuthTokenStore;
import cache.CacheStore;
import com.bumptech.glide.request.RequestListener;
import com.caldelin.ott.R;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.commonui.dialog.support.CustomerSupportFragment;
import com.renvivex.commonui.homepage.HomePageActivity;
import com.renvivex.commonui.settings.SettingsFragment;
import com.renvivex.commonui.shows.AllShowsFragment;
import com.renvivex.commonui.testing.InjectingTestApplication;
import com.renvivex.commonui.testing.RecordingAnalytics;
import di.DaggerAppComponent;
import app.tv.presenters.SignInActionPresenter;
import app.tv.presenters.ToggleActionPresenter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.commonui.widgets.leanback.RowsView;
import mvpd.MvpdAuthStore;
import signin.SignInButtonViewModel;
import tv.rows.ViewModelRow;
import viewmodel.RowViewModel;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shows.ui.CircleTagsFragment;
import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64RobolectricRunner;
import stubs.keystore.AndroidKeyStoreStandIn;

/**
 * The left nav's pages in HomePageActivity's nav host, injected by the application graph, with their
 * rows synced from the catalog stand-in into the ObjectBox cache the graph opens.
 */
@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = LeftNavPagesTest.App.class)
public class LeftNavPagesTest {

    /** The shell's menu and view model; the pages and the support dialog are injected as the app injects them. */
    public static class App extends InjectingTestApplication implements ComponentProvider {
        /**
         * Built once in onCreate and returned by the proxy component for every call named
         * mainViewModel, so every caller of getComponent shares this one instance and its fixed
         * menu.
         */
        MainViewModel mainViewModel;

        @Override
        public void onCreate() {
            // Runs the base test application's setup before the injectors map is filled below.
            super.onCreate();
            // The sign-in stores the settings page reads keep their keys in the device key store.
            AndroidKeyStoreStandIn.install();
            // One recorder whose tracker goes to both the main view model and HomePageActivity, so
            // both report into the same place.
            RecordingAnalytics analytics = new RecordingAnalytics();
            // The four entries in display order, built from empty strings, null and zeros for
            // NavBarItem's other arguments. clickNav matches rows by these titles, so renaming one
            // means renaming it in the tests too.
            List<NavBarItem> menu = Arrays.asList(
                    new NavBarItem("Home", NavSection.HOME, "", "", null, 0, 0),
                    new NavBarItem("Leagues", NavSection.LEAGUES, "", "", null, 0, 0),
                    new NavBarItem("Shows", NavSection.SHOWS, "", "", null, 0, 0),
                    new NavBarItem("Settings", NavSection.SETTINGS, "", "", null, 0, 0));
            // Saving is a no-op and observing always emits this fixed list, so the nav never
            // depends on persisted records.
            RecordStore store = new RecordStore() {
                @Override
                public Object saveRecords(List<NavBarItem> list, kotlin.coroutines.Continuation<? super Unit> continuation) {
                    // Returning Unit.INSTANCE straight away means the save completes without
                    // suspending.
                    return Unit.INSTANCE;
                }

                @Override
                public kotlinx.coroutines.flow.Flow<List<NavBarItem>> observeRecords() {
                    // flowOf emits the menu list once and then completes.
                    return FlowKt.flowOf(menu);
                }
            };
            mainViewModel = new MainViewModel(analytics.tracker, store);
            // The Dagger graph built over this application; the leagues, settings and all-shows
            // fragments are injected from it below.
            di.AppComponent graph = DaggerAppComponent.builder().application(this).build();
            // HomePageActivity gets only the recording tracker, not the graph.
            injectors.put(HomePageActivity.class, activity -> ((HomePageActivity) activity).setAnalyticsTracker(analytics.tracker));
            // Each cast selects the graph's inject overload for that fragment type.
            injectors.put(LeaguesFragment.class, fragment -> graph.inject((LeaguesFragment) fragment));
            injectors.put(SettingsFragment.class, fragment -> graph.inject((SettingsFragment) fragment));
            injectors.put(AllShowsFragment.class, fragment -> graph.inject((AllShowsFragment) fragment));
            // The support dialog gets a view model factory with a single entry, which maps
            // BaseSupportViewModel to a new PendingSupport on each request.
            injectors.put(CustomerSupportFragment.class, fragment -> FragmentFactoryBinder.setFactory((CustomerSupportFragment) fragment,
                    new ViewModelFactory(Collections.emptyMap(), Collections.singletonMap(BaseSupportViewModel.class, () -> (ViewModel) new PendingSupport()))));
            // The start destination (the launch screen's sync, then Home: HomeTest) gets a plain page here.
            registerActivityLifecycleCallbacks(new EmptyCallbacks() {
                // onActivityPreCreated runs before the activity's own onCreate, so this factory is
                // in place before the nav host creates its start destination's fragment.
                @Override
                public void onActivityPreCreated(@NonNull Activity activity, Bundle state) {
                    ((FragmentActivity) activity).getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
                        @NonNull
                        @Override
                        public Fragment instantiate(@NonNull ClassLoader loader, @NonNull String className) {
                            // Any class name ending in ".LaunchFragment" becomes a
                            // PlaceholderPage; every other name goes to the default reflective
                            // instantiation.
                            return className.endsWith(".LaunchFragment") ? new PlaceholderPage() : super.instantiate(loader, className);
                        }
                    });
                }
            });
        }

        /** The shared page model, and the settings rows' view holders (their sign-in and toggle models). */
        @Override
        public AppComponent getComponent() {
            // A new dynamic proxy is built on each call, and every AppComponent method lands in
            // the handler below. A sign-in or toggle view holder passed as the first argument gets
            // a fresh view model. The method named mainViewModel returns the shared instance, and
            // every other method returns null.
            return (AppComponent) Proxy.newProxyInstance(AppComponent.class.getClassLoader(), new Class<?>[]{AppComponent.class},
                    (proxy, method, args) -> {
                        // args is null for no-argument methods such as the mainViewModel getter,
                        // so it is checked before args[0] is read. The sign-in model is built over
                        // two separate in-memory key-value stores.
                        if (args != null && args[0] instanceof SignInActionPresenter.SignInActionViewHolder) {
                            ((SignInActionPresenter.SignInActionViewHolder) args[0]).setViewModel(new SignInButtonViewModel(
                                    new ResourceRepositoryImpl(this), new MvpdAuthStore(new MemoryKeyValueStore()), new AuthTokenStore(new MemoryKeyValueStore())));
                        } else if (args != null && args[0] instanceof ToggleActionPresenter.ToggleActionViewHolder) {
                            ((ToggleActionPresenter.ToggleActionViewHolder) args[0]).setViewModel(new RowViewModel());
                        }
                        // Inject-style calls return null here as well, after their view holder has
                        // been filled above.
                        return method.getName().equals("mainViewModel") ? mainViewModel : null;
                    });
        }
    }

    /**
     * Gives empty bodies to the callbacks an anonymous subclass would otherwise have to write, so
     * App's subclass overrides only onActivityPreCreated.
     */
    abstract static class EmptyCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(@NonNull Activity activity, Bundle state) {}
        @Override public void onActivityStarted(@NonNull Activity activity) {}
        @Override public void onActivityResumed(@NonNull Activity activity) {}
        @Override public void onActivityPaused(@NonNull Activity activity) {}
        @Override public void onActivityStopped(@NonNull Activity activity) {}
        @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {}
        @Override public void onActivityDestroyed(@NonNull Activity activity) {}
    }

    /**
     * A single focusable plain view, so the page can take focus without any layout. TagPagesTest
     * reuses it for the full-screen player's destination.
     */
    public static class PlaceholderPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            View view = new View(inflater.getContext());
            view.setFocusable(true);
            return view;
        }
    }

    /** The support dialog's model while its QR code is on its way. */
    public static final class PendingSupport extends BaseSupportViewModel {
        /**
         * Returning false from isReady keeps the dialog not ready. The empty title and null image
         * listener are the only other values it gets.
         */
        @Override public boolean isReady() { return false; }
        @Override public String getTitle() { return ""; }
        @Override public RequestListener<Drawable> createImageListener() { return null; }
    }

    /** The graph's store outlives each test's application, so the pages are synced once. */
    private static boolean synced;
    /**
     * Rebuilt in every setUp; nav, currentPage, clickNav and await all read from it.
     */
    private HomePageActivity activity;

    @Before
    public void setUp() throws Exception {
        // If syncPages throws, the flag stays false and the next test runs the sync again.
        if (!synced) {
            syncPages();
            synced = true;
        }
        // setup() drives the new activity through create, start and resume; idle then runs the
        // main-looper work those steps posted.
        activity = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup().get();
        idle();
        // The stand-in home page hands the left nav no NavController; a page does, as it opens.
        nav().navigate(R.id.settingsFragment);
        // Lets the settings page attach and give the left nav its NavController before any test
        // clicks a nav row.
        idle();
    }

    /** The catalog call, then the leagues, settings and all-shows steps of PageSyncTransaction, into the app's cache. */
    private static void syncPages() throws Exception {
        // Started only for this sync; the API host property points the client built in sync at it.
        CatalogStandIn server = new CatalogStandIn().start();
        // Set before sync reads buildInfo.getApiHost() to build its client.
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        // One home row with a single item.
        server.putRow("home", "top-games", "video", "Top games");
        server.putItem("home", "top-games", "g1", "First game");
        // A null parent makes a tag top-level. Football gets two children and tennis one, which
        // the leagues test expects as "[Football 2, Tennis 1]".
        server.putTag("home", "sports", null, "football", "Football");
        server.putTag("home", "sports", "football", "premier", "Premier League");
        server.putTag("home", "sports", "football", "serie-a", "Serie A");
        server.putTag("home", "sports", null, "tennis", "Tennis");
        server.putTag("home", "sports", "tennis", "open", "The Open");
        // Two show tags, kickoff first; the all-shows test expects two grid entries with kickoff
        // at index 0.
        server.putTag("home", "shows", null, "kickoff", "Kickoff");
        server.putTag("home", "shows", null, "overtime", "Overtime");
        // The finally block clears the property and stops the server even when the sync fails, so
        // the activities that follow see no host override.
        try {
            sync();
        } finally {
            System.clearProperty(BuildInfo.API_HOST_PROPERTY);
            server.stop();
        }
    }

    /**
     * Builds the repositories, transform and page sync over the application's cache store, then
     * fetches the "home" catalog once. It turns that one catalog page into three pages. Each page
     * is found or created by id, transformed, and written: leagues and all-shows through syncPage,
     * settings through syncSettings.
     */
    private static void sync() {
        Context context = RuntimeEnvironment.getApplication();
        BuildInfo buildInfo = new BuildInfo(context);
        PreferenceSettings settings = new PreferenceSettings(context);
        RepositoryRegistry registry = new RepositoryRegistryImpl(CacheStore.Companion.getOrCreate(context).getStore());
        PageTransform transform = new PageTransform(new ResourceRepositoryImpl(context), buildInfo, settings);
        PageSync pageSync = new PageSync(registry, settings, new AuthTokenStore(new MemoryKeyValueStore()));
        VmsClient client = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, settings, buildInfo);
        // blockingGet waits for the catalog response on this thread; null is passed for the call's
        // last three arguments.
        com.renvivex.common.dto.ks.Page catalogPage = client.getCatalog("home", null, null, null).blockingGet().getPage();

        // These three page ids are the same ones await's timeout report queries.
        Page leagues = registry.getPageRepository().findOrCreate("leagues_page");
        pageSync.syncPage(leagues, transform.transformLeagueTags(leagues, catalogPage));
        Page settingsPage = registry.getPageRepository().findOrCreate("settings_page");
        pageSync.syncSettings(settingsPage, transform.transformSettings(settingsPage, catalogPage));
        Page shows = registry.getPageRepository().findOrCreate("all_shows");
        pageSync.syncPage(shows, transform.transformShowTags(shows, catalogPage));
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper; the clock is not advanced, so
        // delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the rows arrive from the store's threads). */
    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // A sixty-second wall-clock deadline. Each pass sleeps 50 ms so background threads can
        // deliver, then idles the looper to run what they posted.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // On timeout it builds a report before failing. For each page id, the report gives
                // the stored row count and each row's id with its item count. It then adds the
                // current page's visible texts and, for a leagues or settings page, the rows its
                // view model holds.
                RepositoryRegistry registry = new RepositoryRegistryImpl(CacheStore.Companion.getOrCreate(activity).getStore());
                String diag = "";
                for (String pageId : new String[]{"leagues_page", "settings_page", "all_shows"}) {
                    // blockingFirst takes only the query's first emission, the rows stored at that
                    // moment.
                    List<com.renvivex.common.data.entities.page.Channel> rows = registry.getConfigRepository().observeChannelsByType(pageId, new int[]{0, 1, 4, 3, 6}).blockingFirst();
                    diag += pageId + ": " + rows.size();
                    for (com.renvivex.common.data.entities.page.Channel row : rows) diag += " " + row.getId() + "=" + registry.getChannelItemDao().countChannelItems(row);
                    diag += "; ";
                }
                Fragment page = currentPage();
                diag += page + " texts " + texts(page.requireView());
                // ViewModelProvider returns the page's existing model of that class if it has one,
                // so these are the rows the page is actually holding.
                if (page instanceof LeaguesFragment) diag += " rows " + new androidx.lifecycle.ViewModelProvider(page).get(app.leagues.LeaguesPresenter.class).getRows();
                if (page instanceof SettingsFragment) diag += " rows " + new androidx.lifecycle.ViewModelProvider(page).get(app.tv.SettingsViewModel.class).getRows();
                throw new AssertionError("timed out: " + diag);
            }
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Depth-first, in child order, collecting the text of each visible TextView. Only the
     * TextView's own visibility is checked, so a visible TextView inside a gone parent is still
     * included.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private NavController nav() {
        // Finds the controller through the nav host's view in the activity.
        return Navigation.findNavController(activity, R.id.navHost);
    }

    private Fragment currentPage() {
        // The nav host's primary navigation fragment is the page currently showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHost).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Clicks the left nav's row with this title. */
    private void clickNav(String title) {
        // Only header rows that are laid out are children of the grid, so a title scrolled out of
        // view is not found and the call fails.
        VerticalGridView headers = activity.findViewById(androidx.leanback.R.id.browse_headers);
        for (int i = 0; i < headers.getChildCount(); i++) {
            View row = headers.getChildAt(i);
            TextView name = row.findViewById(R.id.navItemTitle);
            // Rows without a navItemTitle view are skipped; contentEquals compares against the
            // CharSequence directly.
            if (name != null && title.contentEquals(name.getText())) {
                // The idle that follows runs the navigation that the click posts.
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no nav row " + title);
    }

    /**
     * Depth-first search that returns the first view of the type, including the root itself, or
     * null when there is none.
     */
    private static <T extends View> T grid(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = grid(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Each row the page's grid shows: its title and how many items it holds. */
    private static List<String> shownRows(View page) {
        // Every entry is cast to ListRow with a ViewModelRow header, so any other row kind throws
        // ClassCastException. Each entry is formatted as the title, a space and the item count:
        // football with its two child tags gives "Football 2".
        androidx.leanback.widget.ObjectAdapter rows = ((RowsView) page.findViewById(R.id.rowsView)).getObjectAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            out.add(((ViewModelRow) row.getHeaderItem()).getViewModel().getTitle() + " " + row.getAdapter().size());
        }
        return out;
    }

    @Test
    public void leaguesPageOpensFromTheNavAndShowsItsLeagueRows() throws Exception {
        clickNav("Leagues");
        assertEquals(R.id.leaguesFragment, nav().getCurrentDestination().getId());
        // The view is captured once; the await lambda rereads its adapter on every pass.
        View page = currentPage().requireView();
        await(() -> shownRows(page).size() == 2);
        assertEquals("[Football 2, Tennis 1]", shownRows(page).toString());
        // Once the rows have arrived, the loading view must be gone.
        assertEquals(View.GONE, page.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void allShowsPageListsTheCatalogsShows() throws Exception {
        clickNav("Shows");
        assertEquals(R.id.showsFragment, nav().getCurrentDestination().getId());
        // The tag grid is a child fragment placed in gridContainer; its adapter fills once the
        // store's data reaches it.
        AllShowsFragment page = (AllShowsFragment) currentPage();
        CircleTagsFragment grid = (CircleTagsFragment) page.getChildFragmentManager().findFragmentById(R.id.gridContainer);
        await(() -> grid.getAdapter().size() == 2);
        // Kickoff first, matching the order the tags were put on the server.
        assertEquals("kickoff", ((com.renvivex.common.data.entities.page.items.CircleTagItem) grid.getAdapter().get(0)).getName());
    }

    @Test
    public void settingsContactRowOpensCustomerSupport() throws Exception {
        clickNav("Settings");
        assertEquals(R.id.settingsFragment, nav().getCurrentDestination().getId());
        View page = currentPage().requireView();
        // Waits for both the single row and the HorizontalGridView inside the page, since the
        // contact item is reached through that grid's view holders.
        await(() -> shownRows(page).size() == 1 && grid(page, HorizontalGridView.class) != null);
        // The rows have come, so the page's loading view is gone.
        assertEquals(View.GONE, page.findViewById(R.id.loadingView).getVisibility());
        // The settings row: its sign-in, info and toggle entries; the contact entry shows its label and opens support.
        ListRow row = (ListRow) ((RowsView) page.findViewById(R.id.rowsView)).getObjectAdapter().get(0);
        // Stays -1 if no item carries the customer-support content url; if several do, the last
        // matching index wins.
        int position = -1;
        for (int i = 0; i < row.getAdapter().size(); i++) {
            Object item = row.getAdapter().get(i);
            if (item instanceof ShowInfoActionItem && "dialog://customer_support".equals(((ShowInfoActionItem) item).getContentUrl())) position = i;
        }
        HorizontalGridView items = grid(page, HorizontalGridView.class);
        // Scrolling first makes sure the item is laid out, because
        // findViewHolderForAdapterPosition returns null for positions that are not.
        items.scrollToPosition(position);
        idle();
        View contact = items.findViewHolderForAdapterPosition(position).itemView;
        // The contact card must show exactly one visible text, the contact label.
        assertEquals(List.of(activity.getString(R.string.contact_label)), texts(contact));
        contact.performClick();
        idle();
        // The click navigates to the support destination. The next check confirms that the dialog
        // fragment was actually added to the nav host's child manager.
        assertEquals(R.id.customerSupportDestination, nav().getCurrentDestination().getId());
        Fragment navHost = activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        assertTrue(navHost.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CustomerSupportFragment && f.isAdded()));
    }
}
