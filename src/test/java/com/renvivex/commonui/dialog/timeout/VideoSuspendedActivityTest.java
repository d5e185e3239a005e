/*
 * Checks that the suspended-video screen reports one inactivity page for the game named in its
 * intent, and that releasing the centre key finishes it and reports a back event for the same
 * game. A recording tracker is put into the test application's injector map before the activity
 * exists. The intent carries a GameInfo bundle. The Robolectric controller then drives creation,
 * the key and the pause, and the tracker's call list is compared after each stage.
 */
package com.renvivex.commonui.dialog.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import app.timeout.GameInfo;

import com.renvivex.commonui.testing.InjectingTestApplication;
import com.renvivex.commonui.testing.RecordingAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class VideoSuspendedActivityTest {

    @Test
    public void showsForTheGameAndAnyKeyClosesIt() {
        RecordingAnalytics analytics = new RecordingAnalytics();
        ((InjectingTestApplication) RuntimeEnvironment.getApplication()).injectors.put(VideoSuspendedActivity.class,
                instance -> ((VideoSuspendedActivity) instance).analyticsTracker = analytics.tracker);
        GameInfo info = new GameInfo();
        info.setTitle("Cup Final");
        info.setGameId("g-42");
        // Title and game id travel as extras; both reappear in every expected tracker call, e.g.
        // "Cup Final, g-42".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSuspendedActivity.class).putExtras(info.toBundle());

        // setup() takes the activity through create, start and resume; at that point exactly one
        // page call is expected.
        ActivityController<VideoSuspendedActivity> controller = Robolectric.buildActivity(VideoSuspendedActivity.class, intent).setup();
        VideoSuspendedActivity activity = controller.get();
        assertEquals(Arrays.asList("trackInactivityPage(Cup Final, g-42)"), analytics.calls);

        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // The back event is checked only after the pause, so it may come from either the key
        // handling or the pause.
        controller.pause();
        assertTrue(activity.isFinishing());
        // The order is fixed: the page call stays first and the back call is appended after it.
        assertEquals(Arrays.asList("trackInactivityPage(Cup Final, g-42)", "trackInactivityBack(Cup Final, g-42)"), analytics.calls);
    }
}
