/*
 * Robolectric tests of MainActivity's consent step on a landscape television configuration. With
 * the default locale set to the UK, the consent banner dialog fragment appears, and no activity
 * starts until its Accept All button is clicked. Only then does MainActivity start
 * PostMainActivity. The after hook restores the locale and clears MainActivity's static receiver,
 * because both outlive a single test.
 */
package com.caldelin.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.caldelin.ott.controllers.activities.MainActivity;
import com.caldelin.ott.controllers.activities.PostMainActivity;
import com.caldelin.ott.models.managers.ConsentManager;
import com.lansano.otpublishers.headless.Public.OTStandInConsentScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** MainActivity's consent step: where the rules ask for consent, the app waits on the banner's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class OttConsentTest {

    /**
     * Captured when the test instance is created, before any test changes the default.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(before);
        MainActivity.mReceiver = null;
    }

    /**
     * Depth-first search for the first Button whose text equals the given text; returns null if
     * there is none.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void inEuropeTheBannerHoldsTheStartUntilAnswered() {
        // The UK default locale places the app where the rules ask for consent.
        Locale.setDefault(Locale.UK);
        OttAppDriver.pointAtFeedServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Half a second of looper time lets the banner be added before it is looked up by tag.
        OttAppDriver.idleFor(500);
        DialogFragment banner = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(OTStandInConsentScreen.TAG);
        assertNotNull(banner);
        // getNextStartedActivity removes the intent it returns, so null here means nothing has
        // been started yet.
        assertNull(shadowOf(main).getNextStartedActivity());

        Dialog dialog = banner.getDialog();
        button(dialog.getWindow().getDecorView(), "Accept All").performClick();
        OttAppDriver.idleFor(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostMainActivity.class.getName(), next.getComponent().getClassName());
        // Accept All must record the ad consent value as 1.
        assertEquals(1, ConsentManager.getInstance().getConsent_amazonAds());
    }

    @Test
    public void aLaunchWhileTheBannerWaitsGoesOnOnlyOnceAnswered() {
        Locale.setDefault(Locale.UK);
        OttAppDriver.pointAtFeedServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity main = controller.get();
        OttAppDriver.idleFor(500);
        // A second launch intent arrives while the banner is still waiting, and it must not start
        // anything on its own.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        OttAppDriver.idleFor(500);
        assertNull(shadowOf(main).getNextStartedActivity());

        DialogFragment banner = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(OTStandInConsentScreen.TAG);
        button(banner.getDialog().getWindow().getDecorView(), "Accept All").performClick();
        OttAppDriver.idleFor(500);
        // The first read consumes the single start; null on the second read shows the extra launch
        // did not queue another PostMainActivity.
        assertEquals(PostMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
