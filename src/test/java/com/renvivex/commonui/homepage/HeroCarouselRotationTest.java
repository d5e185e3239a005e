/*
 * Checks the hero carousel's auto-rotation timing on virtual time. With rotate speed 5 and
 * inactivity timeout 10, the selection moves one card after 5 seconds, and after a released key it
 * waits 10 seconds before moving again. RxJava's computation scheduler is replaced by a
 * TestScheduler, so only advance() moves rotation time. idle() then runs the main looper so the
 * grid has settled before the selected position is read. Cards are plain focusable TextViews
 * showing each item's string.
 */
package com.renvivex.commonui.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import calrevan.ObjectPresenter;
import calrevan.ViewHolderBase;
import carousel.CarouselPresenter;

import com.renvivex.commonui.widgets.carousel.CarouselView;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The hero carousel turns its cards on its own and waits longer after a key press. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HeroCarouselRotationTest {

    /**
     * Virtual clock shared by the carousel's timers; the scheduler handler is reset in tearDown.
     */
    private final TestScheduler time = new TestScheduler();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void turnsToTheNextCardAfterTheRotateSpeedAndLaterAfterAKey() {
        // Installed before the carousel exists so any computation-scheduler timer it starts runs
        // on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarouselView carousel = new CarouselView(activity);
        // A fixed 960x300 size gives the three 300-pixel-wide cards room to lay out.
        activity.setContentView(carousel, new ViewGroup.LayoutParams(960, 300));
        CarouselPresenter cards = new CarouselPresenter(new ObjectPresenter() {
            @Override
            public ViewHolderBase createPresenter(Object item) {
                return new TextCard();
            }
        });
        cards.setItems(Arrays.asList("first", "second", "third"));
        carousel.setObjectAdapter(cards);
        // Both values are seconds, as the steps below show.
        carousel.setRotateSpeed(5);
        carousel.setInactivityTimeout(10);
        // Selection starts on the first card before rotation is running.
        carousel.resetSelection();
        idle();
        assertEquals(0, carousel.getActualSelectedPosition$commonui_prodAndroidtvRelease());

        // From here 4 seconds keep card 0 and the fifth second moves to card 1.
        carousel.restartAutoRotate();
        advance(4);
        assertEquals(0, carousel.getActualSelectedPosition$commonui_prodAndroidtvRelease());
        advance(1);
        assertEquals(1, carousel.getActualSelectedPosition$commonui_prodAndroidtvRelease());

        // A released key restarts the wait with the inactivity timeout (10 s) instead of 5 s.
        carousel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Nine seconds after the key is not enough; the tenth moves the selection from 1 to 2.
        advance(9);
        assertEquals(1, carousel.getActualSelectedPosition$commonui_prodAndroidtvRelease());
        advance(1);
        assertEquals(2, carousel.getActualSelectedPosition$commonui_prodAndroidtvRelease());
    }

    /**
     * Moves virtual time first so due rotations fire, then idles the looper so their scrolling
     * finishes before the test reads the position.
     */
    private void advance(long seconds) {
        time.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    /** Runs the main looper for a moment, long enough for the grid's smooth scroll to settle. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static final class TextCard extends ViewHolderBase {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setFocusable(true);
            // Fixed 300x200 size and focusability let the grid lay out and select each card.
            view.setLayoutParams(new ViewGroup.LayoutParams(300, 200));
            return new Presenter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            ((TextView) viewHolder.view).setText(String.valueOf(item));
        }

        /**
         * Nothing to release, since binding only sets text.
         */
        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }
}
