package com.caldelin.ott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.controllers.activities.MainActivity;
import com.caldelin.ott.controllers.activities.PostMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.feeds.FeedServer;

/**
 * Starts the news app as Android would (the Application from the manifest is already up, then the
 * launcher MainActivity), with its feeds pointed at the local feed stand-in, and follows the splash
 * to the PostMainActivity it starts.
 */
public final class OttAppDriver {

    private OttAppDriver() {
    }

    /** Starts the feed stand-in and points every feed host of the app at it. */
    public static void pointAtFeedServer() {
        FeedServer.start();
        AppSettings.serverOrigin = FeedServer.url();
    }

    /** MainActivity (with the launch intent's data, if any) until it hands over to PostMainActivity. */
    public static ActivityController<PostMainActivity> launch(Intent launchIntent) {
        pointAtFeedServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = launchIntent != null ? launchIntent : new Intent(Intent.ACTION_MAIN);
        intent.setClass(app, MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PostMainActivity.class, next).setup();
    }

    /**
     * Runs the main looper, its clock moving on 10 ms a step (delayed tasks come due), while feed
     * threads answer in real time, until the condition holds; fails after 20 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, delayed tasks included, for the given time of the app's clock. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The view tree under root, one view a line: class, id, visibility, bounds, text. */
    public static String dumpTree(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #").append(v.getId());
            }
        }
        sb.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.isFocused()) sb.append(" FOCUSED");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
