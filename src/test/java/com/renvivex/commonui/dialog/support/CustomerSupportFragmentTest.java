package com.renvivex.commonui.dialog.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;

import app.support.viewmodel.BaseSupportViewModel;
import app.support.viewmodel.FragmentFactoryBinder;
import app.viewmodel.ViewModelFactory;

import com.bumptech.glide.request.RequestListener;
import com.caldelin.ott.R;
import com.renvivex.commonui.testing.InjectingTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class CustomerSupportFragmentTest {

    /** A support view model whose QR code has not arrived yet. */
    public static final class PendingSupportViewModel extends BaseSupportViewModel {
        /**
         * Always false, which keeps the dialog in its loading state for the whole test.
         */
        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public String getTitle() {
            return "";
        }

        @Override
        public RequestListener<Drawable> createImageListener() {
            return null;
        }
    }

    /**
     * A navigator registered under the name "screen". It builds bare destinations and accepts
     * every navigation by returning the target without showing anything, so the controller's
     * current destination can be checked on its own.
     */
    @Navigator.Name("screen")
    static final class ScreenNavigator extends Navigator<NavDestination> {
        @Override
        public NavDestination createDestination() {
            return new NavDestination(this);
        }

        @Override
        public NavDestination navigate(NavDestination destination, Bundle args, NavOptions navOptions, Navigator.Extras extras) {
            return destination;
        }

        /**
         * Reports every pop as handled.
         */
        @Override
        public boolean popBackStack() {
            return true;
        }
    }

    @Test
    public void showsTheSpinnerUntilReadyAndItsButtonOpensSupport() {
        ViewModelFactory factory = new ViewModelFactory(Collections.emptyMap(),
                Collections.singletonMap(BaseSupportViewModel.class, () -> (ViewModel) new PendingSupportViewModel()));
        ((InjectingTestApplication) RuntimeEnvironment.getApplication()).injectors.put(CustomerSupportFragment.class,
                instance -> FragmentFactoryBinder.setFactory((CustomerSupportFragment) instance, factory));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerSupportFragment dialog = new CustomerSupportFragment();
        dialog.show(activity.getSupportFragmentManager(), "support");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.loading).getVisibility());
        // INVISIBLE rather than GONE is what the dialog is expected to use while loading.
        assertEquals(View.INVISIBLE, dialog.requireView().findViewById(R.id.qrCode).getVisibility());

        // Built by hand rather than through a NavHostFragment; NavController supplies its graph
        // navigator by default, so only the screen navigator is added.
        NavController nav = new NavController(activity);
        ScreenNavigator screens = new ScreenNavigator();
        nav.getNavigatorProvider().addNavigator(screens);
        NavGraph graph = new NavGraph(nav.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
        // Both ids get a destination: the start one, and the support destination the button is
        // expected to reach.
        for (int id : new int[]{R.id.customerSupportDestination, R.id.supportDestination}) {
            NavDestination destination = screens.createDestination();
            destination.setId(id);
            graph.addDestination(destination);
        }
        // setGraph moves the controller to this start destination, so the click below is what
        // moves it on.
        graph.setStartDestination(R.id.customerSupportDestination);
        nav.setGraph(graph);
        // Attaches the controller to the dialog's root view; a lookup from any view inside it
        // walks up the parents and finds this controller.
        Navigation.setViewNavController(dialog.requireView(), nav);

        // The assertion follows the click directly with no idle, so the navigation has to happen
        // synchronously inside the click.
        dialog.requireView().findViewById(R.id.firstFocusable).performClick();
        assertEquals(R.id.supportDestination, nav.getCurrentDestination().getId());
    }
}
