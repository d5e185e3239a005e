package com.caldelin.ott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.controllers.activities.MainActivity;
import com.caldelin.ott.controllers.activities.PostMainActivity;
import com.caldelin.ott.controllers.fragments.tabpages.base.ViewPagerFragment;
import com.caldelin.ott.models.managers.VPAManager;
import com.galsavio.android.uvp.player.PlayerTestSupport;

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
        PlayerTestSupport.registerAacDecoder();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = launchIntent != null ? launchIntent : new Intent(Intent.ACTION_MAIN);
        intent.setClass(app, MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        current = Robolectric.buildActivity(PostMainActivity.class, next).setup();
        return current;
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

    /** PostMainActivity after the splash: its first page's content is in. */
    public static PostMainActivity launchAndLoad(Intent launchIntent) {
        PostMainActivity activity = launch(launchIntent).get();
        View splash = activity.findViewById(R.id.ivLaunchLogo);
        waitUntil(() -> !splash.isShown());
        return activity;
    }

    /** Ends the activity (as Android would at exit) and clears what a new process would not have. */
    public static void finish() {
        if (current != null && !current.get().isDestroyed()) current.pause().stop().destroy();
        current = null;
        MainActivity.mReceiver = null;
        VPAManager.getInstance().clearVPAItems();
    }

    private static ActivityController<PostMainActivity> current;

    /** The controller of the PostMainActivity the last launch started (to take it through its lifecycle). */
    public static ActivityController<PostMainActivity> current() {
        return current;
    }

    /**
     * A remote key press: the activity's key handling first; a D-pad key nobody handles moves the
     * focus the way the framework does (focus search in the key's direction).
     */
    public static void pressKey(PostMainActivity activity, int keyCode) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = activity.getWindow().getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
        idleFor(300);
    }

    /** UP from the rows until the News tab has the focus. */
    public static void toTabBar(PostMainActivity activity) {
        View news = activity.findViewById(R.id.tvMenuNews);
        for (int i = 0; i < 5 && !news.isFocused(); i++) pressKey(activity, KeyEvent.KEYCODE_DPAD_UP);
        if (!news.isFocused()) throw new AssertionError("tab bar not reached: " + activity.getWindow().getDecorView().findFocus());
    }

    public static ViewPagerFragment viewPager(PostMainActivity activity) {
        return (ViewPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_viewpager);
    }

    /** Waits until the page is current and a shown view under root is of the given class. */
    public static View waitForShown(View root, Class<? extends View> type) {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = findShown(root, type)) != null);
        return found[0];
    }

    public static View findShown(View v, Class<? extends View> type) {
        if (!v.isShown()) return null;
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findShown(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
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
