package com.renvivex.commonui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.leanback.widget.VerticalGridView;
import org.robolectric.RuntimeEnvironment;

import app.activevideo.NavBarItem;
import app.activevideo.NavSection;
import app.di2.AppComponent;
import app.di2.ComponentProvider;
import app.navigation.RecordStore;
import app.resources2.Logger;

import com.caldelin.ott.R;
import com.renvivex.commonui.dialog.exit.ExitDialogFragment;
import com.renvivex.commonui.testing.InjectingTestApplication;
import com.renvivex.commonui.testing.RecordingAnalytics;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = HomePageActivityTest.App.class)
public class HomePageActivityTest {

    /** The stored left-nav menu and the component the shell takes its view model from. */
    public static class App extends InjectingTestApplication implements ComponentProvider {
        final RecordingAnalytics analytics = new RecordingAnalytics();
        final List<NavBarItem> menu = Arrays.asList(
                new NavBarItem("Home", NavSection.HOME, "", "", null, 0, 0),
                new NavBarItem("Leagues", NavSection.LEAGUES, "", "", null, 0, 0),
                new NavBarItem("Settings", NavSection.SETTINGS, "", "", null, 0, 0));
        Logger logger;

        @Override
        public void onCreate() {
            super.onCreate();
            RecordStore store = new RecordStore() {
                @Override
                public Object saveRecords(List<NavBarItem> list, kotlin.coroutines.Continuation<? super Unit> continuation) {
                    return Unit.INSTANCE;
                }

                @Override
                public kotlinx.coroutines.flow.Flow<List<NavBarItem>> observeRecords() {
                    return FlowKt.flowOf(menu);
                }
            };
            logger = new Logger(analytics.tracker, store);
            injectors.put(HomePageActivity.class, activity -> ((HomePageActivity) activity).setAnalyticsTracker(analytics.tracker));
            // The home page (HomeFragment) is not built yet: the nav graph's start destination gets a
            // plain focusable page in its place.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override public void onActivityPreCreated(@NonNull Activity activity, Bundle state) {
                    ((FragmentActivity) activity).getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
                        @NonNull @Override
                        public Fragment instantiate(@NonNull ClassLoader loader, @NonNull String className) {
                            return className.endsWith(".HomeFragment") ? new PlaceholderPage() : super.instantiate(loader, className);
                        }
                    });
                }
                @Override public void onActivityCreated(@NonNull Activity activity, Bundle state) {}
                @Override public void onActivityStarted(@NonNull Activity activity) {}
                @Override public void onActivityResumed(@NonNull Activity activity) {}
                @Override public void onActivityPaused(@NonNull Activity activity) {}
                @Override public void onActivityStopped(@NonNull Activity activity) {}
                @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {}
                @Override public void onActivityDestroyed(@NonNull Activity activity) {}
            });
        }

        @Override
        public AppComponent getComponent() {
            return (AppComponent) Proxy.newProxyInstance(AppComponent.class.getClassLoader(), new Class<?>[]{AppComponent.class},
                    (proxy, method, args) -> method.getName().equals("mainViewModel") || method.getName().equals("getLogger") ? logger : null);
        }
    }

    public static class PlaceholderPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            View view = new View(inflater.getContext());
            view.setFocusable(true);
            return view;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void move(View focused, int direction) {
        View next = focused.getRootView().findFocus().focusSearch(direction);
        assertNotNull(next);
        next.requestFocus();
        idle();
    }

    @Test
    public void showsTheNavMovesFocusAndBackOffersExit() {
        App app = (App) RuntimeEnvironment.getApplication();
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        idle();

        VerticalGridView nav = activity.findViewById(androidx.leanback.R.id.browse_headers);
        assertEquals(3, nav.getChildCount());
        TextView first = nav.getChildAt(0).findViewById(R.id.navItemTitle);
        assertEquals("Home", first.getText().toString());
        assertEquals(View.GONE, first.getVisibility());

        View content = activity.findViewById(R.id.navHost);
        assertTrue(content.requestFocus());
        idle();
        // LEFT leaves the content for the nav, which expands; DOWN moves along the nav; RIGHT returns.
        move(content, View.FOCUS_LEFT);
        assertTrue(nav.hasFocus());
        assertEquals(Boolean.TRUE, app.logger.navFocused().getValue());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(app.analytics.calls.toString(), app.analytics.calls.contains("trackNavItem(settings)"));
        View focusedRow = nav.getFocusedChild();
        move(nav, View.FOCUS_DOWN);
        assertTrue(nav.getFocusedChild() != focusedRow);
        move(nav, View.FOCUS_RIGHT);
        assertEquals(Boolean.FALSE, app.logger.navFocused().getValue());
        assertEquals(View.GONE, first.getVisibility());

        // BACK from the content moves to the nav; BACK again opens the exit dialog.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(Boolean.TRUE, app.logger.navFocused().getValue());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        Fragment navHost = activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        assertTrue(navHost.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ExitDialogFragment));
    }
}
