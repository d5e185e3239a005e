/*
 * Shows the promo dialog with a headline, a description and two links, and checks both texts. It
 * then clicks the action button and checks that a view intent for the primary URL was started and
 * that the dialog closed.
 */
package com.renvivex.commonui.dialog.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.ott.R;
import com.renvivex.commonui.testing.InjectingTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import promo.PromoLinkRequestBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class DeeplinkDialogFragmentTest {

    @Test
    public void showsThePromoAndItsButtonOpensTheLink() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PromoLinkRequestBuilder request = new PromoLinkRequestBuilder();
        request.setHeadline("Season pass");
        request.setDescription("Every game, live.");
        // The primary URL is the one the action button is expected to open; the secondary URL set
        // next is not the one the assertions look for.
        request.setUrl("caldelin://pass");
        request.setSecondaryUrl("https://store.local/pass");
        DeeplinkDialogFragment dialog = new DeeplinkDialogFragment();
        dialog.setArguments(request.build());
        dialog.show(activity.getSupportFragmentManager(), "promo");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Season pass", ((TextView) dialog.requireView().findViewById(R.id.title)).getText().toString());
        assertEquals("Every game, live.", ((TextView) dialog.requireView().findViewById(R.id.description)).getText().toString());

        dialog.requireView().findViewById(R.id.actionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric, started activities are recorded on the application's shadow rather
        // than launched; this takes the earliest one not yet consumed.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("caldelin://pass", opened.getDataString());
        // The click must also dismiss the dialog, not just start the intent.
        assertFalse(dialog.isAdded());
    }
}
