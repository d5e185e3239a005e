package com.renvivex.commonui.auth.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import app.channel.items.RepositoryRegistry;
import app.media.MediaRequestBuilder;
import app.moshi.MoshiProvider;
import app.settings.PreferenceSettings;
import app.time.ResourceRepositoryImpl;
import app.viewmodel.ViewModelFactory;
import app.zenralix.MvpdLoginViewModel;

import app.access.AccessApiClient;
import analytics.tracking.AnalyticsTracker;
import auth.AuthTokenStore;

import com.caldelin.ott.R;
import com.renvivex.commonui.testing.InjectingTestApplication;
import com.squareup.moshi.Moshi;

import io.reactivex.rxjava3.core.Single;

import mvpd.MvpdAuthStore;
import okhttp3.OkHttpClient;
import passapi.PassApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;

import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class AuthLogoutFragmentTest {
    /**
     * Started inside the test and stopped in tearDown; it stays null if the test fails before
     * starting it, which the null check there allows for.
     */
    private CatalogStandIn server;

    /**
     * Returns a dynamic proxy whose every method returns null, for dependencies the test does not
     * exercise. A method with a primitive return type would throw when unboxing that null, so it
     * only suits interfaces whose called methods return objects or nothing.
     */
    @SuppressWarnings("unchecked")
    private static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Opened for the all-access provider it shows the stored plan; "Sign out" clears the sign-in and closes with the dismissed result. */
    @Test
    public void showsThePlanAndSignsOut() throws Exception {
        server = new CatalogStandIn().start();
        Context context = RuntimeEnvironment.getApplication();
        // Backed by an in-memory key-value store, so the plan and token written here live only for
        // this test.
        AuthTokenStore accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        accessSettings.setPlanName("Premium");
        // Seeds a refresh token so there is a sign-in for the button to clear, which the
        // hasAuthTokens check at the end looks for.
        accessSettings.setRefreshTokenWithExpiry("stored", 3600);
        MvpdLoginViewModel viewModel = new MvpdLoginViewModel(inert(RepositoryRegistry.class), keyId -> Single.never(),
                new ResourceRepositoryImpl(context),
                new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build()),
                new PassApiClient(server.baseUrl(), new OkHttpClient(), MoshiProvider.instance.getMoshi(), "sportsapp", "device-1"),
                accessSettings, new MvpdAuthStore(new MemoryKeyValueStore()), new PreferenceSettings(context), inert(AnalyticsTracker.class));
        // Only the second map is filled: a request for MvpdLoginViewModel yields the instance
        // built above. The injector registered next hands this factory to each AuthLogoutFragment
        // the test application receives, and it is in place before the dialog is shown.
        ViewModelFactory factory = new ViewModelFactory(Collections.emptyMap(),
                Collections.singletonMap(MvpdLoginViewModel.class, () -> (ViewModel) viewModel));
        ((InjectingTestApplication) RuntimeEnvironment.getApplication()).injectors.put(AuthLogoutFragment.class,
                instance -> ((AuthLogoutFragment) instance).setViewModelFactory(factory));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the listener lambda store the bundle it receives while the
        // local variable stays effectively final.
        Bundle[] result = new Bundle[1];
        activity.getSupportFragmentManager().setFragmentResultListener("dialog.dismissed_result", activity, (key, bundle) -> result[0] = bundle);
        MediaRequestBuilder request = new MediaRequestBuilder();
        request.setTags(new String[]{"paramountplus"});
        AuthLogoutFragment dialog = new AuthLogoutFragment();
        dialog.setArguments(request.build());
        dialog.show(activity.getSupportFragmentManager(), "logout");
        // Commits the show transaction now rather than on a later frame. The idle then runs what
        // the dialog posted to the main looper, so its view and plan text exist before the
        // assertion.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Plan: Premium", ((TextView) dialog.requireView().findViewById(R.id.statusText)).getText().toString());

        // The click's effects are only checked after another idle, since they may be posted to the
        // main looper.
        dialog.requireView().findViewById(R.id.signOutButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(accessSettings.hasAuthTokens());
        assertNotNull(result[0]);
        // Accepts either a removal still in progress or one already completed.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }
}
