package com.renvivex.commonui.dialog.legal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.channel.items.RepositoryRegistryImpl;
import app.config2.VmsClient;
import app.settings.PreferenceSettings;
import app.sync.PageSync;
import app.time.ResourceRepositoryImpl;
import app.transform2.PageTransform;
import auth.AuthTokenStore;
import cache.CacheStore;
import com.caldelin.ott.R;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.commonui.homepage.HomePageActivity;
import com.renvivex.commonui.leagues.LeftNavPagesTest;
import com.renvivex.commonui.widgets.leanback.RowsView;
import di.DaggerAppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;
import stubs.catalog.X64RobolectricRunner;

/** The Settings page's legal entry opens the legal notices dialog, injected by the application graph. */
@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = LegalNoticesDialogFragmentTest.App.class)
public class LegalNoticesDialogFragmentTest {

    /** The left-nav pages' test application, with the legal dialog injected by the graph. */
    public static class App extends LeftNavPagesTest.App {
        /**
         * Runs the parent application's setup first, then builds the app graph and registers an
         * injector that lets the graph fill each LegalNoticesDialogFragment.
         */
        @Override
        public void onCreate() {
            super.onCreate();
            di.AppComponent graph = DaggerAppComponent.builder().application(this).build();
            injectors.put(LegalNoticesDialogFragment.class, fragment -> graph.inject((LegalNoticesDialogFragment) fragment));
        }
    }

    @Test
    public void settingsLegalEntryOpensTheLegalNotices() throws Exception {
        // Runs before the activity starts, so the settings page is already in the cache when the
        // Settings fragment reads it.
        syncSettingsPage();
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup().get();
        idle();
        NavController nav = Navigation.findNavController(activity, R.id.navHost);
        nav.navigate(R.id.settingsFragment);
        idle();
        Fragment navHost = activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        // The page is the nav host's primary navigation fragment, the one the navigate call above
        // made current.
        View page = navHost.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        RowsView rows = page.findViewById(R.id.rowsView);
        // Waits up to a minute, until the rows adapter has items and a horizontal grid is in the
        // view tree. It sleeps 50 ms between main-looper runs so that background loading can
        // progress. If time runs out, the loop just ends and the reads below meet whatever state
        // the page is in.
        long end = System.currentTimeMillis() + 60_000;
        while ((rows.getObjectAdapter() == null || rows.getObjectAdapter().size() == 0 || find(page, HorizontalGridView.class) == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        ListRow row = (ListRow) rows.getObjectAdapter().get(0);
        // Stays -1 when no item matches; when several match, the loop keeps the last index.
        int position = -1;
        for (int i = 0; i < row.getAdapter().size(); i++) {
            Object item = row.getAdapter().get(i);
            if (item instanceof ShowInfoActionItem && "legal".equals(((ShowInfoActionItem) item).getName())) position = i;
        }
        HorizontalGridView items = find(page, HorizontalGridView.class);
        // Scrolling first lets the grid lay out a view holder for that position, since
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        items.scrollToPosition(position);
        idle();
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();

        assertEquals(R.id.legalDestination, nav.getCurrentDestination().getId());
        // The dialog is searched for among the nav host's child fragments, where destinations
        // reached through the nav graph are added.
        LegalNoticesDialogFragment dialog = (LegalNoticesDialogFragment) navHost.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LegalNoticesDialogFragment).findFirst().get();
        TextView text = dialog.requireView().findViewById(R.id.legalNoticesText);
        assertEquals(activity.getString(R.string.legal_notices_text), text.getText().toString());
    }

    /** The catalog call, then the settings step of PageSyncTransaction, into the app's cache. */
    private static void syncSettingsPage() throws Exception {
        CatalogStandIn server = new CatalogStandIn().start();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        server.putRow("home", "top-games", "video", "Top games");
        try {
            Context context = RuntimeEnvironment.getApplication();
            BuildInfo buildInfo = new BuildInfo(context);
            PreferenceSettings settings = new PreferenceSettings(context);
            RepositoryRegistry registry = new RepositoryRegistryImpl(CacheStore.Companion.getOrCreate(context).getStore());
            VmsClient client = new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, settings, buildInfo);
            // blockingGet waits for the catalog call to finish, which keeps this setup
            // synchronous.
            com.renvivex.common.dto.ks.Page catalogPage = client.getCatalog("home", null, null, null).blockingGet().getPage();
            Page settingsPage = registry.getPageRepository().findOrCreate("settings_page");
            // PageTransform.transformSettings builds the settings content from the fetched home
            // catalog, and syncSettings writes it into the page found or created above.
            new PageSync(registry, settings, new AuthTokenStore(new MemoryKeyValueStore()))
                    .syncSettings(settingsPage, new PageTransform(new ResourceRepositoryImpl(context), buildInfo, settings).transformSettings(settingsPage, catalogPage));
        } finally {
            // Runs even when the fetch or sync throws, so the property and server never outlive
            // this method.
            System.clearProperty(BuildInfo.API_HOST_PROPERTY);
            server.stop();
        }
    }

    /**
     * Runs the tasks currently due on the paused main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search: it returns the root itself when it matches, otherwise the first match in
     * child order, or null when the subtree holds none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
