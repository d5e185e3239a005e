/*
 * Starts LaunchActivity with a PLAY intent carrying a guid and records each video start that the
 * app's adapter receives. startedBy initializes the Belsario singleton with an adapter that logs
 * guid@position. It then builds the activity, idles the main looper, pauses and resumes, and idles
 * again. A start repeated on resume would therefore show up as a second entry.
 */
package tv.belsario.screen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.messages.VideoInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchActivityTest {
    /** An Amazon PLAY deep link carrying a guid starts that video through the app's adapter, once. */
    @Test
    public void amazonPlayDeepLinkStartsTheVideoOnce() {
        Intent intent = new Intent("tv.belsario.screen.PLAY").putExtra("guid", "category:live::media:news");
        assertEquals(List.of("category:live::media:news@0"), startedBy(intent));
    }

    /** An extra whose value is null is logged as such: the deep link beside it still starts its video. */
    @Test
    public void aNullExtraStillLetsTheDeepLinkStartTheVideo() {
        Intent intent = new Intent("tv.belsario.screen.PLAY").putExtra("guid", "category:live::media:news")
                .putExtra("source", (String) null);
        assertEquals(List.of("category:live::media:news@0"), startedBy(intent));
    }

    private List<String> startedBy(Intent intent) {
        List<String> started = new ArrayList<>();
        Belsario.getInstance().initialize((Application) RuntimeEnvironment.getApplication(), "test", new BelsarioAppAdapter() {
            @Override
            public void onStart(VideoInfo videoInfo, int startPosition) {
                started.add(videoInfo.getGUID() + "@" + startPosition);
            }
        });
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // This pause-resume cycle is what lets the "once" expectations catch a second start on
        // resume.
        launch.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }
}
