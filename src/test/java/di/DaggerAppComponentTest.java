/*
 * Checks that the application's Dagger graph reaches screens under Robolectric with a TV landscape
 * configuration. The first test shows two dialog fragments on a bare FragmentActivity and flushes
 * the fragment transactions and main looper after each one. It then requires each dialog to end up
 * added. The second test takes the application's AndroidInjector and injects six screens directly,
 * without attaching them. It then checks their analytics trackers and view-model factories,
 * building models from the factories in throwaway ViewModelStores.
 */
package di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.renvivex.commonui.dialog.deeplink.DeeplinkDialogFragment;
import com.renvivex.commonui.dialog.exit.ExitDialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import app.support.viewmodel.BaseSupportViewModel;
import app.support.viewmodel.QrCodeViewModel;
import app.timeout.WatchTimeoutPrompt;
import com.renvivex.commonui.auth.login.AuthLoginFragment;
import com.renvivex.commonui.auth.logout.AuthLogoutFragment;
import com.renvivex.commonui.dialog.message.SimpleMessageDialogFragment;
import com.renvivex.commonui.dialog.support.CustomerSupportFragment;
import com.renvivex.commonui.dialog.timeout.VideoSuspendedActivity;
import com.renvivex.commonui.dialog.timeout.WatchTimeoutPromptDialogFragment;
import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import org.robolectric.RuntimeEnvironment;
import stubs.keystore.AndroidKeyStoreStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The qualifiers give a 960x540dp landscape television configuration, so resources resolve as they
 * would on a TV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class DaggerAppComponentTest {
    /** Dialogs inject themselves through the application's graph when they attach. */
    @Test
    public void dialogsAreInjectedByTheApplicationGraph() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (DialogFragment dialog : new DialogFragment[] {new ExitDialogFragment(), new DeeplinkDialogFragment()}) {
            dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
            // show only queues a transaction. executePendingTransactions runs it now, and idling
            // the main looper runs posted work, so isAdded reflects the finished attach.
            activity.getSupportFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isAdded());
        }
    }

    /** The sign-in, support, message and timeout screens get their members from the graph; its view-model factory makes the support and timeout models (the sign-in ones, on the store: GraphStoreTest). */
    @Test
    public void screensGetTheirMembersAndViewModelsFromTheGraph() {
        AndroidKeyStoreStandIn.install();
        AndroidInjector<Object> injector = ((HasAndroidInjector) RuntimeEnvironment.getApplication()).androidInjector();
        AuthLoginFragment login = new AuthLoginFragment();
        AuthLogoutFragment logout = new AuthLogoutFragment();
        CustomerSupportFragment support = new CustomerSupportFragment();
        SimpleMessageDialogFragment message = new SimpleMessageDialogFragment();
        WatchTimeoutPromptDialogFragment timeout = new WatchTimeoutPromptDialogFragment();
        VideoSuspendedActivity suspended = new VideoSuspendedActivity();
        // Injection is called by hand with no lifecycle, so only injected members are filled; no
        // view or dialog is created.
        for (Object screen : new Object[] {login, logout, support, message, timeout, suspended}) {
            injector.inject(screen);
        }
        assertNotNull(message.analyticsTracker);
        assertNotNull(timeout.analyticsTracker);
        assertNotNull(suspended.analyticsTracker);

        // For the sign-in screens only the factory's presence is checked here.
        assertNotNull(login.viewModelFactory);
        assertNotNull(logout.viewModelFactory);
        // The request is for BaseSupportViewModel, but a QrCodeViewModel must come back, so the
        // support factory answers that class with that subclass. Each fresh ViewModelStore ensures
        // the model comes from the factory rather than a cache.
        assertTrue(new ViewModelProvider(new ViewModelStore(), support.viewModelFactory).get(BaseSupportViewModel.class) instanceof QrCodeViewModel);
        assertNotNull(new ViewModelProvider(new ViewModelStore(), timeout.viewModelFactory).get(WatchTimeoutPrompt.class));
    }
}
