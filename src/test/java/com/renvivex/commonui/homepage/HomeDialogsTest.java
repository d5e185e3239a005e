/*
 * Drives the TV app's Home screen in Robolectric with simulated remote keys, against a local
 * catalog server that each test starts, and checks the dialogs those keys open. setUp starts the
 * server and points the app's API host at it through a system property. It then seeds one Home row
 * holding an ordinary item and a live event an hour away. Each test calls openHome first, then
 * uses press to move focus and shown or await to wait for results, because the app's work
 * completes asynchronously on the main looper. openSettingsEntry chains these helpers to reach the
 * Settings entry that a predicate picks.
 */
package com.renvivex.commonui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.build.BuildInfo;
import app.settings.SecurePreferenceStore;

import com.caldelin.ott.CaldeLinApplication;
import com.caldelin.ott.R;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.common.data.entities.page.items.SignInActionItem;
import com.renvivex.commonui.auth.login.AuthLoginFragment;
import com.renvivex.commonui.auth.logout.AuthLogoutFragment;
import com.renvivex.commonui.dialog.message.SimpleMessageDialogFragment;
import com.renvivex.commonui.dialog.support.CustomerSupportFragment;
import com.renvivex.commonui.dialog.upcoming.UpcomingEventDialogFragment;
import com.renvivex.commonui.settings.SettingsFragment;
import com.renvivex.commonui.widgets.leanback.RowsView;
import com.renvivex.network.worker.AuthNRefreshWorker;

import mvpd.MvpdAuthStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.catalog.CatalogStandIn;
import stubs.catalog.X64RobolectricRunner;
import stubs.keystore.AndroidKeyStoreStandIn;

/**
 * What a viewer opens from Home with the remote, under the Application and its graph, after the launch sync from the
 * catalog stand-in: Settings' customer support and MVPD sign-in (and the AuthN refresh work after it), and a live
 * event that has not started.
 */
@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HomeDialogsTest {
    /**
     * Local catalog server for one test; its base URL becomes the app's API host, and tests
     * register providers and approvals on it while the app runs.
     */
    private CatalogStandIn server;
    /**
     * Robolectric's application for this test, cast to the app class so tests can read its strings
     * and bind WorkManager to its configuration.
     */
    private CaldeLinApplication app;
    /**
     * Set by openHome; press, host-based lookups and focused all read it, so they may only run
     * after openHome.
     */
    private HomePageActivity activity;

    @Before
    public void setUp() throws Exception {
        app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        // Installed before any activity is built, so key-store use during the app's launch finds
        // it.
        AndroidKeyStoreStandIn.install();
        server = new CatalogStandIn().start();
        // Must be set before openHome so the launch sync reaches this server; tearDown clears it
        // before the next test sets its own URL.
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        server.putRow("home", "top-games", "video", "Top games");
        server.putItem("home", "top-games", "g1", "First game");
        // Start time is in epoch seconds, hence the division by 1000; adding 3600 puts it one hour
        // ahead, so the event is still upcoming when the third test opens it.
        server.putLiveItem("home", "top-games", "final-1", "Cup final", "upcoming", System.currentTimeMillis() / 1000 + 3600,
                server.baseUrl() + "media/final-1.m3u8");
    }

    @After
    public void tearDown() {
        // Property cleared before the server stops, so no later test inherits this server's URL.
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    /**
     * Polls the condition; between polls it sleeps 10 ms of real time and advances the paused main
     * looper by 50 ms of its clock, so background network threads and posted UI work both
     * progress. Fails with the given message after 120 000 ms of wall time; a condition that
     * throws ends the wait at once.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Without idling, Robolectric's main looper would never run callbacks that other
            // threads post, and the condition could never change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Navigation host fragment; Home, Settings and the dialogs all live in its child fragment
     * manager, which every lookup below searches.
     */
    private Fragment host() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
    }

    /** Starts the app's activity and runs its looper until Home shows the synced row. */
    private void openHome() throws InterruptedException {
        activity = Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class)).setup().get();
        // Waits for exactly one row because setUp seeds a single row; any other count keeps
        // waiting until the timeout.
        await("home with rows", () -> {
            Fragment page = host().getChildFragmentManager().getPrimaryNavigationFragment();
            // While launch runs, the primary fragment can be null or another destination and its
            // view may not exist yet, so both are checked before requireView.
            if (!(page instanceof HomeFragment) || page.getView() == null) return false;
            RowsView rows = page.requireView().findViewById(R.id.browse_rows_view);
            return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
        });
    }

    /** Waits for a dialog of this type to show, and returns it. */
    private <T extends DialogFragment> T shown(Class<T> type) throws InterruptedException {
        await(type.getSimpleName(), () -> host().getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()));
        // Returns the first fragment of the type in list order, which is the one just awaited when
        // only one instance is added.
        for (Fragment f : host().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** A remote key to the window in front (the dialog shown last, else the activity), as its view root handles it. */
    private void press(int keyCode, int direction) {
        // Starts from the activity and its window; each showing dialog met later in the fragment
        // list replaces them, so the last showing dialog in list order receives the key.
        Window.Callback target = activity;
        Window window = activity.getWindow();
        for (Fragment f : host().getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                target = ((DialogFragment) f).getDialog();
                window = ((DialogFragment) f).getDialog().getWindow();
            }
        }
        // Focus moves only when no view consumed the key down and a direction is given; direction
        // 0, used for OK, never searches for focus.
        if (!target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && direction != 0) {
            View next = window.getDecorView().findFocus().focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
        // The key up goes to the same target even if focus moved; the looper then runs 500 ms so
        // posted work settles before the next key.
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Reads focus in the activity's own window only, not in a dialog's window.
     */
    private View focused() {
        return activity.getWindow().getDecorView().findFocus();
    }

    /** From Home: down to the rows, left into the nav, down to Settings, OK; then right along its row to the entry, OK. */
    private void openSettingsEntry(Predicate<Object> entry) throws InterruptedException {
        // Down first takes Home from its start row into the rows, where Left from the first item
        // reaches the nav.
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        VerticalGridView nav = activity.findViewById(androidx.leanback.R.id.browse_headers);
        // At most five Down presses until the focused nav item's title reads Settings; if it never
        // does, OK opens whatever is focused and the Settings wait below times out.
        for (int i = 0; i < 5 && !"Settings".contentEquals(((TextView) nav.getFocusedChild().findViewById(R.id.navItemTitle)).getText()); i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        // Waits for both the Settings destination and a horizontal grid in its view, because the
        // row is bound after the fragment becomes primary.
        await("settings row", () -> host().getChildFragmentManager().getPrimaryNavigationFragment() instanceof SettingsFragment
                && find(host().getChildFragmentManager().getPrimaryNavigationFragment().requireView(), HorizontalGridView.class) != null);
        // find returns the first HorizontalGridView in depth-first order; its selected position is
        // what the loop below steps.
        HorizontalGridView items = find(host().getChildFragmentManager().getPrimaryNavigationFragment().requireView(), HorizontalGridView.class);
        // First row of the Settings RowsView; its adapter holds the entry objects the predicate
        // tests.
        ListRow row = (ListRow) ((RowsView) host().getChildFragmentManager().getPrimaryNavigationFragment().requireView()
                .findViewById(R.id.rowsView)).getObjectAdapter().get(0);
        int wanted = -1;
        for (int i = 0; i < row.getAdapter().size(); i++) {
            // No break, so when several entries match, the last matching index is kept.
            if (entry.test(row.getAdapter().get(i))) wanted = i;
        }
        assertTrue("settings entry", wanted >= 0);
        // Right moves focus from the nav into the Settings row's grid, as the next assertion
        // checks.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(isIn(focused(), items));
        // Steps one position per press toward the wanted index, with a bound of eight; e.g. from
        // position 0 to wanted 3 takes three Right presses. A longer distance fails the equality
        // check after the loop.
        for (int i = 0; i < 8 && items.getSelectedPosition() != wanted; i++) {
            boolean right = items.getSelectedPosition() < wanted;
            press(right ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, right ? View.FOCUS_RIGHT : View.FOCUS_LEFT);
        }
        assertEquals(wanted, items.getSelectedPosition());
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);
    }

    /**
     * Walks from view up through its View parents; true when parent is the view or any ancestor,
     * false for a null view. The walk stops at the first parent that is not a View, such as the
     * view root.
     */
    private static boolean isIn(View view, View parent) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) return true;
        }
        return false;
    }

    /**
     * Depth-first, pre-order search: returns root if it matches, else the first match among
     * children in index order, or null.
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

    @Test
    public void customerSupportShowsItsQrCodeAndMoreHelpItsMessage() throws Exception {
        openHome();
        // Entries are matched on their data item: a show-info item whose content URL is the
        // customer support dialog route.
        openSettingsEntry(item -> item instanceof ShowInfoActionItem && "dialog://customer_support".equals(((ShowInfoActionItem) item).getContentUrl()));

        // The QR code of the support e-mail, made by the catalog's QR service, replaces the spinner.
        CustomerSupportFragment support = shown(CustomerSupportFragment.class);
        ImageView qr = support.requireView().findViewById(R.id.qrCode);
        await("QR image", () -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null);
        // Checked only after the image is shown: the loading indicator must be GONE, not merely
        // invisible.
        assertEquals(View.GONE, support.requireView().findViewById(R.id.loading).getVisibility());

        // OK on "More help" (it has the focus) shows the support message.
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        // The message dialog is looked up in the same child fragment manager as the support
        // dialog, the only one shown searches.
        SimpleMessageDialogFragment message = shown(SimpleMessageDialogFragment.class);
        assertEquals(app.getString(R.string.sports_support_message),
                ((TextView) message.requireView().findViewById(R.id.messageText)).getText().toString());
    }

    /** Runs the app's AuthN refresh work once through WorkManager. */
    private void refreshAuthN() throws Exception {
        // Enqueues one run and waits for SUCCEEDED; a run that ends FAILED or CANCELLED never
        // matches, so the wait lasts until the timeout. The test WorkManager must be bound to app
        // first.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AuthNRefreshWorker.class).build();
        WorkManager.getInstance(app).enqueue(request);
        await("refresh", () -> {
            try {
                // get blocks on the future; a lookup failure is rethrown as an AssertionError so
                // the test fails at once instead of polling on.
                return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void mvpdSignInStoresTheProviderAndTheRefreshWorkKeepsItCurrent() throws Exception {
        // Same device id the app reports, so the device approvals below apply to this device.
        String device = new BuildInfo(app).getDeviceId();
        // A second reader over the app's secure preferences; it sees the provider id the app
        // writes, which the waits below poll.
        MvpdAuthStore store = new MvpdAuthStore(SecurePreferenceStore.Companion.obtain(app));
        openHome();
        openSettingsEntry(item -> item instanceof SignInActionItem && "mvpd".equals(((SignInActionItem) item).getType()));

        // The code shows; the viewer signs in with an MVPD on the stand-in and approves it.
        TextView code = shown(AuthLoginFragment.class).requireView().findViewById(R.id.code);
        await("short code", () -> code.getText().length() > 0);
        // Provider and device approval are registered on the server before the code is approved,
        // so both are present when the app reacts to the approval.
        server.pass.addMvpd("Comcast", "Comcast Xfinity");
        server.pass.approve(device, "Comcast", "fan-1");
        server.approve(code.getText().toString(), "fan@example.com", false, true);
        await("provider stored", () -> "Comcast".equals(store.getProviderId()));
        // Back on Settings the entry reads signed in; OK on it shows the provider's name.
        await("entry signed in", () -> app.getString(R.string.mvpdSignedInLabel).contentEquals(find(focused(), TextView.class).getText()));
        // Focus is on the signed-in entry, so OK opens its logout dialog.
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        TextView status = shown(AuthLogoutFragment.class).requireView().findViewById(R.id.statusText);
        await("provider named", () -> "Signed in with Comcast Xfinity".contentEquals(status.getText()));

        // The provider's service now reports another MVPD: the refresh stores it; refused, the stored one stays.
        // (WorkManager is one per process; Robolectric gives each test its own application, to which it is bound here.)
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.getWorkManagerConfiguration());
        // The device is now approved with a different provider id, which the next refresh must
        // store.
        server.pass.approve(device, "Dish", "fan-1");
        refreshAuthN();
        assertEquals("Dish", store.getProviderId());
        // After sign-out the refresh gets no provider, and the following assertion shows the
        // stored id is kept, not cleared.
        server.pass.signOut(device);
        refreshAuthN();
        assertEquals("Dish", store.getProviderId());
    }

    @Test
    public void upcomingLiveEventShowsItsCardWithTheSignInCodeAndQrCode() throws Exception {
        openHome();
        // Down to the row, right to the event, OK.
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        // Right from the first item lands on the event because setUp adds it after the ordinary
        // item.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);

        View card = shown(UpcomingEventDialogFragment.class).requireView();
        assertEquals("Cup final", ((TextView) card.findViewById(R.id.upcomingEventMainLabel)).getText().toString());
        TextView code = card.findViewById(R.id.code);
        await("short code", () -> code.getVisibility() == View.VISIBLE && code.getText().length() > 0);
        ImageView qr = card.findViewById(R.id.qrCode);
        // The QR drawable and the hidden loading text are required together, so a half-finished
        // load does not pass.
        await("QR image", () -> qr.getDrawable() != null && card.findViewById(R.id.loadingText).getVisibility() == View.GONE);
    }
}
