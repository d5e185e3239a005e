/*
 * Checks VideoRetryController's retry sequence in virtual time: the computation scheduler is
 * replaced by a TestScheduler, the same config is reported four times 10 seconds apart, and each
 * retry action that runs is recorded. One first retry, two later retries and then nothing are
 * expected.
 */
package app.config3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoRetryControllerTest {

    @After
    public void resetRx() {
        // Resetting removes the TestScheduler handler so other tests get the real computation
        // scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void theSameConfigRetriesFirstThenLaterThenStops() {
        TestScheduler time = new TestScheduler();
        // Time on a TestScheduler moves only when advanceTimeBy is called, so delays run without
        // waiting.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        VideoRetryController retry = new VideoRetryController();
        List<String> calls = new ArrayList<>();
        retry.setLaterRetryAction(config -> {
            calls.add("later");
            return Unit.INSTANCE;
        });
        retry.setFirstRetryAction(config -> {
            calls.add("first");
            return Unit.INSTANCE;
        });
        // restart runs before any config is reported.
        retry.restart();
        UvpPlayerController.VideoConfig config = new UvpPlayerController.VideoConfig(
                new ResourceConfiguration(RuntimeEnvironment.getApplication()));

        // Counts 0, 1, 2, 3: the fourth sighting is past the limit and is dropped.
        for (int i = 0; i < 4; i++) {
            // The same config object each round, so each call is another sighting of one config.
            retry.updateConfig(config);
            // 10 virtual seconds run every delayed task due by then; idling the looper then runs
            // work posted to the main thread.
            time.advanceTimeBy(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Sightings 0 to 2 give first, later, later; the fourth round adds nothing.
        assertEquals(List.of("first", "later", "later"), calls);
    }
}
