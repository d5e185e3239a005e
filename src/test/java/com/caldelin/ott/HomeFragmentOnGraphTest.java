package com.caldelin.ott;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.renvivex.commonui.homepage.HomeFragment;
import com.renvivex.commonui.homepage.HomePageActivity;
import com.renvivex.commonui.widgets.home.HomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.keystore.AndroidKeyStoreStandIn;

/** HomePageActivity under the app's graph opens the real home page: HomeFragment injected, its HomeView bound. */
@RunWith(stubs.catalog.X64RobolectricRunner.class)
public class HomeFragmentOnGraphTest {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void homePageShowsTheHomeFragment() throws Exception {
        CaldeLinApplication app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(page), page instanceof HomeFragment);
        HomeView home = findHome(page.requireView());
        assertNotNull(home);
    }

    private static HomeView findHome(android.view.View view) {
        if (view instanceof HomeView) return (HomeView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                HomeView found = findHome(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
