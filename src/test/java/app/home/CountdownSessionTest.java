/*
 * Drives a CountdownSession through virtual time. The RxJava computation scheduler is swapped for
 * a TestScheduler, so minutes pass at once. The Robolectric main looper is drained after each
 * step, so callbacks posted there run before the assertions. The end callback bumps a counter that
 * the assertions read.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.settings.PromptSession;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The still-watching timer ends after the video's prompt timeout; a restart waits the full timeout again. */
@RunWith(RobolectricTestRunner.class)
public class CountdownSessionTest {

    /**
     * Virtual clock that replaces the computation scheduler. Time moves only when advanceMinutes
     * calls advanceTimeBy.
     */
    private final TestScheduler time = new TestScheduler();
    /**
     * Counts calls to the end callback. Only the end callback set in the test changes it.
     */
    private int ended;

    @After
    public void tearDown() {
        // Removes the scheduler handler set in the test, so later tests get the real computation
        // scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void endsAfterThePromptTimeoutAndRestartsWithTheFullTimeout() {
        // The handler is installed before startCountdown, so anything the countdown schedules on
        // the computation scheduler runs on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        PromptSession prompts = new PromptSession();
        prompts.addSession("game-1", 30);
        CountdownSession countdown = new CountdownSession(prompts);
        countdown.setOnCountdownEnd(() -> {
            ended++;
            return Unit.INSTANCE;
        });

        countdown.startCountdown("game-1");
        advanceMinutes(20);
        // The restart comes at minute 20, so the end is due 30 minutes later, at minute 50. After
        // 29 more minutes (total 49) the counter is still 0, and the next minute brings exactly
        // one end.
        countdown.restartCountdown();
        advanceMinutes(29);
        assertEquals(0, ended);
        advanceMinutes(1);
        assertEquals(1, ended);

        // A video with no prompt session schedules nothing.
        countdown.startCountdown("other");
        // A full hour with "other", which has no session, leaves the count at the single end seen
        // above.
        advanceMinutes(60);
        assertEquals(1, ended);
    }

    private void advanceMinutes(long minutes) {
        time.advanceTimeBy(minutes, TimeUnit.MINUTES);
        // Runs whatever the countdown handed to the main thread. The assertion after each advance
        // then sees the callback's effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
