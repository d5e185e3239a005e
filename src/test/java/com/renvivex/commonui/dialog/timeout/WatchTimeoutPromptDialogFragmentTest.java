/*
 * Exercises the still-watching prompt dialog, whose two buttons and 60-second unanswered timeout
 * each deliver one ViewingState through the fragment result key "watchtimeout.result" and produce
 * tracker calls. setUp swaps RxJava's computation scheduler for a TestScheduler, so the countdown
 * moves only when a test advances it. It runs main-thread work on the trampoline and injects a
 * view-model factory and a recording tracker into every prompt dialog. show() hosts the dialog in
 * a bare activity with the result listener registered first, then flushes transactions and the
 * looper so the view exists before any click.
 */
package com.renvivex.commonui.dialog.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import app.timeout.GameInfo;
import app.timeout.ViewingState;
import app.timeout.WatchTimeoutBinder;
import app.timeout.WatchTimeoutPromptFactory;
import app.viewmodel.ViewModelFactory;

import com.caldelin.ott.R;
import com.renvivex.commonui.testing.InjectingTestApplication;
import com.renvivex.commonui.testing.RecordingAnalytics;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class WatchTimeoutPromptDialogFragmentTest {
    /**
     * Virtual clock for the prompt's countdown; it stays still unless advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();
    private final RecordingAnalytics analytics = new RecordingAnalytics();
    /**
     * Every result bundle the host receives, in arrival order; a single answer is expected to add
     * exactly one.
     */
    private final List<ViewingState> results = new ArrayList<>();

    @Before
    public void setUp() {
        // These handlers are process-wide, so tearDown resets both to keep later tests on real
        // schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs main-thread emissions immediately on the calling thread, so results are
        // in place once the looper is idled.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The factory can build only the prompt's view model; each request gets a new instance
        // from WatchTimeoutPromptFactory.
        ViewModelFactory factory = new ViewModelFactory(Collections.emptyMap(),
                Collections.singletonMap(app.timeout.WatchTimeoutPrompt.class, () -> (ViewModel) WatchTimeoutPromptFactory.newInstance()));
        ((InjectingTestApplication) RuntimeEnvironment.getApplication()).injectors.put(WatchTimeoutPromptDialogFragment.class, instance -> {
            // The cast is needed because the injector receives the instance untyped; the factory
            // and tracker are handed over through the two binder calls.
            WatchTimeoutBinder.bindErrorListener((WatchTimeoutPromptDialogFragment) instance, factory);
            WatchTimeoutBinder.bindListener((WatchTimeoutPromptDialogFragment) instance, analytics.tracker);
        });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private WatchTimeoutPromptDialogFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The listener is registered before the dialog is shown and tied to the activity's
        // lifecycle, so a result sent at any point after showing is caught.
        activity.getSupportFragmentManager().setFragmentResultListener("watchtimeout.result", activity,
                (key, bundle) -> results.add(new ViewingState(bundle)));
        GameInfo game = new GameInfo();
        game.setTitle("Derby");
        game.setGameId("g-7");
        WatchTimeoutPromptDialogFragment dialog = new WatchTimeoutPromptDialogFragment();
        dialog.setArguments(game.toBundle());
        dialog.show(activity.getSupportFragmentManager(), "prompt");
        // Executing the transaction synchronously creates the dialog's view; the looper idle then
        // runs posted work, after which the impression call is expected to be first.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void yesKeepsWatching() {
        WatchTimeoutPromptDialogFragment dialog = show();
        dialog.requireView().findViewById(R.id.stillWatchingButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).getStillWatching());
        // Index 0 is the impression from showing the prompt and index 1 the answer; both carry the
        // game's title and id plus "main".
        assertEquals("trackStillWatchingImpression(Derby, g-7, main)", analytics.calls.get(0));
        assertEquals("trackStillWatchingYes(Derby, g-7, main)", analytics.calls.get(1));
    }

    @Test
    public void dontAskAgainIsReported() {
        WatchTimeoutPromptDialogFragment dialog = show();
        dialog.requireView().findViewById(R.id.dontAskAgainButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.get(0).getDontAskAgain());
        assertEquals("trackStillWatchingDontAsk(Derby, g-7, main)", analytics.calls.get(1));
    }

    @Test
    public void sixtySecondsWithoutAnswerMeansNotWatching() {
        show();
        // At 59 virtual seconds no result exists yet; one more second reaches 60 and must produce
        // exactly one not-watching result.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).getNotWatching());
    }
}
