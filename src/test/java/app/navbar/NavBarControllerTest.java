/*
 * Runs NavBarController against a real NavController whose graph uses a recording navigator
 * instead of fragments. Navigation then moves the current destination without building any screen.
 * navController() registers ScreenNavigator, builds mainNavGraph with five section destinations
 * and starts at home. The test builds header rows from three NavBarItems and fires one row
 * header's click listener. It then checks the destination, the single analytics call, which header
 * is marked current, the selected row and that the click callback ran once.
 */
package app.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.leanback.app.NavHeaderItem;
import androidx.leanback.widget.PageRow;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;

import app.activevideo.NavBarItem;
import app.activevideo.NavSection;

import com.caldelin.ott.R;
import com.renvivex.commonui.testing.RecordingAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class NavBarControllerTest {

    /** Stands for the fragment navigator: it only records the destination. */
    @Navigator.Name("screen")
    static final class ScreenNavigator extends Navigator<NavDestination> {
        @Override
        public NavDestination createDestination() {
            // A plain destination bound to this navigator. The graph builder gives each one its
            // id.
            return new NavDestination(this);
        }

        @Override
        public NavDestination navigate(NavDestination destination, Bundle args, NavOptions navOptions, Navigator.Extras extras) {
            // Returning the destination tells NavController that navigation took place, so it
            // becomes the current destination.
            return destination;
        }

        @Override
        public boolean popBackStack() {
            // Reports every pop as successful.
            return true;
        }
    }

    private static NavController navController() {
        NavController nav = new NavController(RuntimeEnvironment.getApplication());
        ScreenNavigator screens = new ScreenNavigator();
        // Registered under the "screen" name from its annotation, which the destinations it
        // creates carry.
        nav.getNavigatorProvider().addNavigator(screens);
        // The graph itself uses the provider's built-in graph navigator.
        NavGraph graph = new NavGraph(nav.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
        graph.setId(R.id.mainNavGraph);
        // One destination per section id that a click may target. Only the ids matter to the
        // recording navigator.
        for (int id : new int[]{R.id.homeFragment, R.id.leaguesFragment, R.id.settingsFragment, R.id.showsFragment, R.id.sportGridFragment}) {
            NavDestination destination = screens.createDestination();
            destination.setId(id);
            graph.addDestination(destination);
        }
        // setGraph navigates to the start destination, so home is current before any click.
        graph.setStartDestination(R.id.homeFragment);
        nav.setGraph(graph);
        return nav;
    }

    @Test
    public void clickingALeftNavRowOpensItsSectionAndMarksItCurrent() {
        RecordingAnalytics analytics = new RecordingAnalytics();
        NavBarController controller = new NavBarController(analytics.tracker);
        NavController nav = navController();
        controller.setNavController(nav);
        int[] callbacks = {0};
        // The callback counts into a one-element array so the lambda can change it. The rows come
        // back in the order of the items, Home, Leagues, Settings.
        List<PageRow> rows = controller.buildRows(Arrays.asList(
                new NavBarItem("Home", NavSection.HOME, "", "", null, 0, 0),
                new NavBarItem("Leagues", NavSection.LEAGUES, "", "", null, 0, 0),
                new NavBarItem("Settings", NavSection.SETTINGS, "", "", null, 0, 0)),
                () -> { callbacks[0]++; return kotlin.Unit.INSTANCE; });

        NavHeaderItem leagues = (NavHeaderItem) rows.get(1).getHeaderItem();
        // Invoked with a null view. Navigation, tracking and marking still follow, as the
        // assertions show.
        leagues.getClickListener().onClick(null);

        assertEquals(R.id.leaguesFragment, nav.getCurrentDestination().getId());
        // Exactly one tracker call is recorded for the click.
        assertEquals(Arrays.asList("trackLeftNavClick(leagues, leagues)"), analytics.calls);
        // Only the clicked section is current, so the Home header reports false.
        assertTrue(leagues.isCurrentSection().getValue());
        assertFalse(((NavHeaderItem) rows.get(0).getHeaderItem()).isCurrentSection().getValue());
        assertEquals(rows.get(1), controller.getSelectedRow());
        assertEquals(1, callbacks[0]);

        ((NavHeaderItem) rows.get(2).getHeaderItem()).getClickListener().onClick(null);
        assertEquals(R.id.settingsFragment, nav.getCurrentDestination().getId());
    }
}
