/*
 * Checks that the exit dialog reports its choice through the "exit.dismissed_result" fragment
 * result. Confirming gives an exit result and cancelling a non-exit one. In message mode the
 * dialog shows the content-unavailable text, and its OK button also counts as exit. The show
 * helper wires a listener and shows a dialog in one step, so each case collects its own results.
 */
package com.renvivex.commonui.dialog.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class ExitDialogFragmentTest {

    /**
     * Registers the listener before showing, then runs the show transaction and the main looper.
     * Each call replaces the earlier listener for the same key, so results from the second dialog
     * land only in the list returned for it.
     */
    private List<Bundle> show(FragmentActivity activity, ExitDialogFragment dialog) {
        List<Bundle> results = new ArrayList<>();
        activity.getSupportFragmentManager().setFragmentResultListener("exit.dismissed_result", activity,
                (key, bundle) -> results.add(bundle));
        dialog.show(activity.getSupportFragmentManager(), "exit");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void confirmReportsExitAndCancelDoesNot() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ExitDialogFragment confirmDialog = new ExitDialogFragment();
        List<Bundle> confirmed = show(activity, confirmDialog);
        confirmDialog.requireView().findViewById(R.id.exitConfirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one result per click; the list makes extra results countable, where a single
        // slot would hide them.
        assertEquals(1, confirmed.size());
        assertTrue(new ExitDialogResult(confirmed.get(0)).isExit());

        ExitDialogFragment cancelDialog = new ExitDialogFragment();
        List<Bundle> cancelled = show(activity, cancelDialog);
        cancelDialog.requireView().findViewById(R.id.exitCancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.size());
        assertFalse(new ExitDialogResult(cancelled.get(0)).isExit());
    }

    @Test
    public void messageModeShowsContentUnavailableAndConfirms() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExitDialogFragment dialog = new ExitDialogFragment();
        // Message mode is passed through ExitDialogArgs and its bundle; the two dialogs above are
        // shown with no arguments at all.
        ExitDialogArgs args = new ExitDialogArgs();
        args.setMessageMode(true);
        dialog.setArguments(args.toBundle());
        List<Bundle> results = show(activity, dialog);

        TextView message = dialog.requireView().findViewById(R.id.messageText);
        assertEquals(activity.getString(R.string.contentUnavailable), message.getText().toString());
        dialog.requireView().findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK in message mode reports exit, like the confirm button.
        assertTrue(new ExitDialogResult(results.get(0)).isExit());
    }
}
