/*
 * Robolectric tests of three alert dialogs on the main screen, driven through OttAppDriver. The
 * exit confirmation appears on Back from the tab bar, the network error appears when no active
 * network is reported, and the forced update appears when the installed version is below the
 * feed's minimum. First-video autoplay is turned off before each test and restored after it, and
 * finish tears down the activity and clears static state between tests.
 */
package com.caldelin.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.caldelin.cnbbusinesslogic.CNBSettings;
import com.caldelin.ott.controllers.activities.PostMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dialogs of the news app's main screen: exit, no network, forced update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class OttDialogsTest {

    @Before
    public void noAutoplay() {
        // Without this, the first video would start by itself and take over the screen and the
        // focus.
        CNBSettings.setEnableAutoFirstVideoPlay(false);
    }

    @After
    public void exitApp() {
        OttAppDriver.finish();
        CNBSettings.setEnableAutoFirstVideoPlay(true);
    }

    private static String title(AlertDialog dialog) {
        // String.valueOf turns a null title into the text "null", so a missing title fails the
        // comparison instead of throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void backOnTheTabBarOffersExitAndExitFinishes() {
        PostMainActivity activity = OttAppDriver.launchAndLoad(null);
        OttAppDriver.toTabBar(activity);
        OttAppDriver.pressKey(activity, KeyEvent.KEYCODE_BACK);
        // getLatestDialog gives the most recently created dialog, and the cast expects it to be an
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.confirm_exit), title(dialog));
        // Focus starts on the negative button, so an immediate OK press would not choose exit.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isFocused());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OttAppDriver.idleFor(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheNetworkDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before launch makes the app see no connectivity from the
        // start.
        shadowOf(cm).setActiveNetworkInfo(null);
        PostMainActivity activity = OttAppDriver.launch(null).get();
        // Only launch is used, not launchAndLoad: the test waits for the dialog, not for page
        // content.
        OttAppDriver.idleFor(500);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.network_error_dialog_message), title(dialog));
    }

    @Test
    public void aMinimumVersionAboveTheAppsGivesTheForcedUpdateDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The feed stand-in asks for at least 1.0.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        OttAppDriver.launch(null);
        // The update check answers asynchronously, so the test polls until a dialog is showing
        // instead of idling for a fixed time.
        OttAppDriver.waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In this dialog the update action sits on the negative button.
        assertEquals("UPDATE NOW", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
