/*
 * Checks that the message dialog formats its string resource with the given argument and dismisses
 * itself after its timeout. The computation scheduler is swapped for a TestScheduler and the
 * main-thread scheduler for the trampoline. The test then moves the timer by hand, and work
 * observed on the main thread runs at once.
 */
package com.renvivex.commonui.dialog.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dialog.MessageDialogArgs;

import com.caldelin.ott.R;
import com.renvivex.commonui.testing.InjectingTestApplication;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class SimpleMessageDialogFragmentTest {

    /**
     * Resets both plugin hooks so the replaced schedulers do not carry over into later tests in
     * the same process.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void formatsTheMessageAndDismissesItselfAfterTheTimeout() {
        TestScheduler clock = new TestScheduler();
        // Installed before the activity and dialog exist, so a timer the dialog starts on the
        // computation scheduler runs on this hand-driven clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        activity.getSupportFragmentManager().setFragmentResultListener("dialog.dismissed_result", activity,
                (key, bundle) -> results.add(key));

        MessageDialogArgs args = new MessageDialogArgs();
        // A resource id plus one format argument: "403" fills the error code in the expected text
        // below.
        args.setMessageResId(R.string.playbackCodeError);
        args.setMessageArgs(new String[]{"403"});
        SimpleMessageDialogFragment dialog = new SimpleMessageDialogFragment();
        dialog.setArguments(args.toBundle());
        dialog.show(activity.getSupportFragmentManager(), "message");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = dialog.requireView().findViewById(R.id.messageText);
        assertEquals("Playback failed (error 403).", text.getText().toString());

        // No result after 299 s, and exactly one after one more second, so the timeout falls at
        // 300 seconds of scheduler time.
        clock.advanceTimeBy(299, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // The timeout also removes the dialog, not just the result it sends.
        assertFalse(dialog.isAdded());
    }
}
