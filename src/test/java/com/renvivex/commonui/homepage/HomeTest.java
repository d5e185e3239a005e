/*
 * Launches the TV app's Home activity in Robolectric against a local catalog server seeded with
 * two browse rows and a two-item hero row, and checks what Home shows and how remote keys move
 * through it. openHome waits until the rows adapter holds two rows. press imitates the view root:
 * the views handle a key first, and only if none consumes it does focus move in the given
 * direction. Checks that depend on network loads or polling go through await, which advances the
 * main looper until the condition holds or 120 seconds pass.
 */
package com.renvivex.commonui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.navigation.fragment.NavHostFragment;

import app.build.BuildInfo;

import com.caldelin.ott.CaldeLinApplication;
import com.caldelin.ott.R;
import com.renvivex.commonui.dialog.exit.ExitDialogFragment;
import com.renvivex.commonui.widgets.carousel.CarouselView;
import com.renvivex.commonui.widgets.home.HomeView;
import com.renvivex.commonui.widgets.leanback.RowsView;

import homeui.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.catalog.CatalogStandIn;
import stubs.catalog.X64RobolectricRunner;
import stubs.keystore.AndroidKeyStoreStandIn;

/** HomePageActivity under the Application and its graph: the launch sync from the catalog stand-in, then Home. */
@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HomeTest {
    /**
     * Started and seeded in setUp and stopped in tearDown; the diff-poll test also adds items to
     * it while Home shows.
     */
    private CatalogStandIn server;
    private CaldeLinApplication app;

    @Before
    public void setUp() throws Exception {
        app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        server = new CatalogStandIn().start();
        // Set before any activity starts so the launch sync reaches this server; tearDown clears
        // it.
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        server.putRow("home", "top-games", "video", "Top games");
        server.putItem("home", "top-games", "g1", "First game");
        server.putItem("home", "top-games", "g2", "Second game");
        server.putRow("home", "replays", "video", "Replays");
        server.putItem("home", "replays", "r1", "Derby replay");
        server.putRow("home", "featured", "video", "Featured");
        server.putItem("home", "featured", "f1", "Final highlights");
        server.putItem("home", "featured", "f2", "Season review");
        // Featured becomes the hero row: it fills the start row's carousel and is not counted
        // among Home's rows, so openHome waits for two rows, not three.
        server.setHeroRow("home", "featured");
    }

    @After
    public void tearDown() {
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    /**
     * Polls the condition, sleeping 10 ms of real time and advancing the paused main looper 50 ms
     * per pass, so background loads and UI callbacks both progress; fails with the message after
     * 120 000 ms of wall time.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Current destination of the navigation host; during launch it can be null or another
     * fragment, which openHome's instanceof check covers.
     */
    private static Fragment page(HomePageActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Starts the activity and runs its looper until Home shows the synced rows (the hero row is not among them). */
    private HomePageActivity openHome(Intent intent) throws InterruptedException {
        // setup drives the activity through create, start, resume and visible, so key dispatch and
        // focus work as soon as the rows arrive.
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        await("home with rows", () -> page(activity) instanceof HomeFragment && page(activity).getView() != null
                && rows(activity).getAdapter() != null && rows(activity).getAdapter().getItemCount() == 2);
        return activity;
    }

    private static RowsView rows(HomePageActivity activity) {
        return page(activity).requireView().findViewById(R.id.browse_rows_view);
    }

    /** A remote key, as the view root handles it: the views first, then a focus move in the key's direction. */
    private static void press(HomePageActivity activity, int keyCode, int direction) {
        // Only an unconsumed key down moves focus; the key up is always sent, and the looper then
        // runs 500 ms for posted work.
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            // Requires some view in the window to hold focus, since focusSearch is called on the
            // result.
            View focused = activity.getWindow().getDecorView().findFocus();
            View next = focused.focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Walks from the focused view up through its View parents; true when parent is the focused
     * view or an ancestor, false when nothing holds focus.
     */
    private static boolean focusIn(View parent, HomePageActivity activity) {
        for (View v = activity.getWindow().getDecorView().findFocus(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) return true;
        }
        return false;
    }

    @Test
    public void homeShowsTheNavAndTheCatalogRowsAndTheDpadMovesThroughThem() throws Exception {
        HomePageActivity activity = openHome(new Intent(app, HomePageActivity.class));
        // The shell's view model from the app's graph; its navFocused value is what the nav checks
        // below read.
        MainViewModel shell = app.getComponent().mainViewModel();

        VerticalGridView nav = activity.findViewById(androidx.leanback.R.id.browse_headers);
        // Nav items bind after layout, so the child count is awaited before the first title is
        // read.
        await("left nav", () -> nav.getChildCount() > 0);
        TextView first = nav.getChildAt(0).findViewById(R.id.navItemTitle);
        assertEquals("Home", first.getText().toString());
        // The shell's tracker and view model come from the graph; the launch screen has left the back stack.
        assertNotNull(activity.analyticsTracker);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        // No previous entry means the launch destination was popped when Home opened.
        assertNull(host.getNavController().getPreviousBackStackEntry());
        HomeView home = find(page(activity).requireView());
        RowsView rows = rows(activity);
        assertEquals(HomeView.Mode.START, home.getModeValue());
        // The catalog's hero row fills the start row's carousel.
        CarouselView hero = home.findViewById(R.id.start_row_view);
        // A raw count of 2 matches the two items, f1 and f2, put in the Featured row.
        await("hero items", () -> hero.getObjectAdapter() != null && hero.getObjectAdapter().getRawCount() == 2);
        // The rows' cells show the images the stand-in serves (a loaded bitmap in place of the placeholder shape).
        await("row thumbnails", () -> {
            // findViewById returns the first thumbnail in the rows tree; it stays null until some
            // row's cells are bound.
            ImageView thumbnail = rows.findViewById(R.id.thumbnailImage);
            return thumbnail != null && thumbnail.getDrawable() instanceof BitmapDrawable;
        });

        // DOWN leaves the start row for the rows, then moves to the next row.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(HomeView.Mode.BROWSE, home.getModeValue());
        assertTrue(focusIn(rows, activity));
        // Position 0 is the first row, so the first Down only enters the rows without passing one.
        assertEquals(0, rows.getSelectedPosition());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(1, rows.getSelectedPosition());
        assertTrue(focusIn(rows, activity));

        // LEFT from a row's first item goes into the left nav, which expands; RIGHT comes back.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(focusIn(nav, activity));
        assertEquals(Boolean.TRUE, shell.navFocused().getValue());
        assertEquals(View.VISIBLE, first.getVisibility());
        View navRow = nav.getFocusedChild();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        // A different focused child means Down moved within the nav instead of leaving it.
        assertNotSame(navRow, nav.getFocusedChild());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(Boolean.FALSE, shell.navFocused().getValue());
        // Right returns focus somewhere under Home's page view, not necessarily to the item that
        // left it.
        assertTrue(focusIn(page(activity).requireView(), activity));
    }

    @Test
    public void backOnHomeOffersTheExitDialog() throws Exception {
        HomePageActivity activity = openHome(new Intent(app, HomePageActivity.class));
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        // The first BACK turns Home's start screen on; the next one asks to exit.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Idles the looper so updates posted by the back callback land before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, app.getComponent().mainViewModel().getStartMode().getValue());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ExitDialogFragment));
    }

    /** Items of Home's row at the index (rows in id order: Replays, then Top games). */
    private static int itemsInRow(HomePageActivity activity, int index) {
        // Size of the row's item adapter; e.g. index 1, Top games, holds g1 and g2 until the
        // catalog change adds g3.
        return ((ListRow) rows(activity).getObjectAdapter().get(index)).getAdapter().size();
    }

    @Test
    public void aCatalogChangeWhileHomeShowsReachesHomesRowByTheDiffPoll() throws Exception {
        HomePageActivity activity = openHome(new Intent(app, HomePageActivity.class));
        // Down switches Home from its start screen to browse mode before the catalog changes.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(2, itemsInRow(activity, 1));

        // The catalog adds a game and an item of a type the app does not know to Top games.
        server.putItem("home", "top-games", "g3", "Third game");
        // Item type vdo is not one the app knows; the awaited count of 3 (g1, g2, g3) leaves this
        // item out of the row.
        server.putVideo("home", "top-games", "x1", "Odd item", "vdo", server.baseUrl() + "media/x1.m3u8", true);
        await("the new game on Home", () -> itemsInRow(activity, 1) == 3);
        // Replays keeps its single item, as only Top games changed.
        assertEquals(1, itemsInRow(activity, 0));
    }

    /**
     * Depth-first search for the first HomeView under view, view itself included; null when there
     * is none.
     */
    private static HomeView find(View view) {
        if (view instanceof HomeView) return (HomeView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HomeView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
