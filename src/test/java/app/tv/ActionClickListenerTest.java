/*
 * Builds a SettingsViewModel over in-memory auth stores and a ChannelRowManager whose repository
 * registry is a proxy that answers every call with null. Each listener appends a label to opened.
 * Every click goes through the view model's action listener, so each assertion compares the whole
 * sequence of listeners reached, in order. The Config qualifiers run the tests under a landscape
 * television configuration.
 */
package app.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Presenter;

import app.build.BuildInfo;
import app.channel.ChannelRowManager;
import app.channel.items.RepositoryRegistry;
import app.settings.PreferenceSettings;
import auth.AuthTokenStore;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.common.data.entities.page.items.SignInActionItem;
import com.renvivex.common.data.entities.page.items.ToggleActionItem;
import mvpd.MvpdAuthStore;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.catalog.MemoryKeyValueStore;

/** Which settings-row click reaches which of the settings page's actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ActionClickListenerTest {
    /**
     * Records which listener fired and in what order. The sign-in listeners also record the
     * signed-in flag they were given.
     */
    private final List<String> opened = new ArrayList<>();
    private SettingsViewModel viewModel;
    private MvpdAuthStore passSettings;
    private AuthTokenStore accessSettings;
    private PreferenceSettings appSettings;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The registry is needed only to build ChannelRowManager, and every call on it returns
        // null.
        RepositoryRegistry registry = (RepositoryRegistry) Proxy.newProxyInstance(RepositoryRegistry.class.getClassLoader(),
                new Class<?>[]{RepositoryRegistry.class}, (proxy, method, args) -> null);
        passSettings = new MvpdAuthStore(new MemoryKeyValueStore());
        accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        appSettings = new PreferenceSettings(context);
        viewModel = new SettingsViewModel(new ChannelRowManager(registry, new BuildInfo(context)), appSettings, passSettings, accessSettings);
        viewModel.setCustomerSupportListener(() -> { opened.add("support"); return Unit.INSTANCE; });
        viewModel.setLegalListener(() -> { opened.add("legal"); return Unit.INSTANCE; });
        viewModel.setMvpdListener(signedIn -> { opened.add("mvpd " + signedIn); return Unit.INSTANCE; });
        viewModel.setAaListener(signedIn -> { opened.add("aa " + signedIn); return Unit.INSTANCE; });
    }

    /**
     * The clicked view is a plain View made from the given context, which lets a test choose
     * between an activity and the application context. The row and row view holder are passed as
     * null.
     */
    private void click(Object item, Context context) {
        viewModel.getActionListener().onItemClicked(new Presenter.ViewHolder(new View(context)), item, null, null);
    }

    @Test
    public void infoRowsOpenSupportOnlyForItsDialogLinkAndLegalOnlyFromAnActivity() {
        // A real, set-up activity supplies the activity context that the legal click needs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        click(new ShowInfoActionItem(0L, "contact", 3, "Contact Us", "dialog://customer_support"), activity);
        click(new ShowInfoActionItem(0L, "faq", 4, "FAQ", "dialog://faq"), activity);
        // A legal row with a dialog link is taken as a dialog link, which opens nothing.
        click(new ShowInfoActionItem(0L, "legal", 2, "Legal", "dialog://legal"), activity);
        assertEquals("[support]", opened.toString());

        // Of these three clicks exactly one reaches the legal listener, so the list gains a single
        // "legal".
        click(new ShowInfoActionItem(0L, "LEGAL", 2, "Legal", "https://example.invalid/legal"), activity);
        click(new ShowInfoActionItem(0L, "legal", 2, "Legal", ""), activity);
        click(new ShowInfoActionItem(0L, "legal", 2, "Legal", "https://example.invalid/legal"), RuntimeEnvironment.getApplication());
        assertEquals("[support, legal]", opened.toString());
    }

    @Test
    public void signInRowsPassTheirProvidersSignedInState() {
        Context context = RuntimeEnvironment.getApplication();
        // Both stores are still empty here, so each sign-in row reports false.
        click(new SignInActionItem(0L, "mvpd", 1, "mvpd"), context);
        click(new SignInActionItem(0L, "aa", 0, "aa"), context);
        // Setting the MVPD provider id and both AllAccess tokens flips the flags the next two rows
        // pass to true.
        passSettings.setProviderId("mvpd");
        accessSettings.setAccessToken("access");
        accessSettings.setRefreshTokenWithExpiry("refresh", 3600);
        click(new SignInActionItem(0L, "mvpd", 1, "mvpd"), context);
        click(new SignInActionItem(0L, "aa", 0, "aa"), context);
        // A sign-in row with any other id reaches no listener: five clicks add only four entries.
        click(new SignInActionItem(0L, "other", 2, "other"), context);
        assertEquals("[mvpd false, aa false, mvpd true, aa true]", opened.toString());
    }

    @Test
    public void theToggleRowFlipsCaptions() {
        Context context = RuntimeEnvironment.getApplication();
        boolean before = appSettings.isCaptionsEnabled();
        // Each toggle click inverts the captions setting, starting from whatever value it had.
        click(new ToggleActionItem(0L, "cc", 4), context);
        assertEquals(!before, appSettings.isCaptionsEnabled());
        // isAutoPlay reads back the same flag the toggle just changed.
        assertEquals(!before, viewModel.isAutoPlay());
        click(new ToggleActionItem(0L, "cc", 4), context);
        assertEquals(before, appSettings.isCaptionsEnabled());
        // Toggling changes settings only and opens none of the listeners.
        assertTrue(opened.isEmpty());
    }
}
