/*
 * Drives the short-code sign-in dialog end to end against a local catalog server. The view model
 * is wired by hand from real clients pointed at that server, from inert proxies and from in-memory
 * key stores, and the test application's injector map injects it into the fragment. The test shows
 * the dialog and waits for a short code, approves that code on the server, advances the I/O clock
 * ten seconds, and expects a success result and stored tokens. RxJava's I/O scheduler is replaced
 * by a TestScheduler, so background work runs only when the test triggers it.
 */
package com.renvivex.commonui.auth.login;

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

import app.access.AccessApiClient;
import app.auth.AuthLoginFragmentInjector;
import app.auth.BaseTileItem;
import app.auth.ShortCodeLoginViewModel;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistry;
import app.config2.VmsClient;
import app.media.MediaRequestBuilder;
import app.moshi.MoshiProvider;
import app.settings.PreferenceSettings;
import app.time.ResourceRepositoryImpl;
import app.viewmodel.ViewModelFactory;

import analytics.tracking.AnalyticsTracker;
import auth.AuthTokenStore;

import com.caldelin.ott.R;
import com.renvivex.commonui.testing.InjectingTestApplication;
import com.squareup.moshi.Moshi;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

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
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.catalog.CatalogStandIn;
import stubs.catalog.MemoryKeyValueStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", application = InjectingTestApplication.class)
public class AuthLoginFragmentTest {
    private CatalogStandIn server;
    private final TestScheduler io = new TestScheduler();

    @SuppressWarnings("unchecked")
    private static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
    }

    @After
    public void tearDown() {
        // Undoes setIoSchedulerHandler, so later tests get RxJava's default I/O scheduler again.
        RxJavaPlugins.reset();
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        // The server is still null if the test failed before starting it.
        if (server != null) server.stop();
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, so about five seconds plus work time; on
        // timeout it returns quietly and leaves the failure to the assertions that follow.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // triggerActions runs only the I/O work already due at the current virtual time
            // without moving the clock, and the looper then runs whatever that work posted to the
            // main thread.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The prompt shows the short code the service hands out; once the stand-in approves it, the viewer is signed in and the dialog closes with success. */
    @Test
    public void showsTheShortCodeAndSignsInOnceApproved() throws Exception {
        // Set before any client or view model is built, so every Schedulers.io() call in the flow
        // lands on the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        server = new CatalogStandIn().start();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BuildInfo buildInfo = new BuildInfo(context);
        PreferenceSettings appSettings = new PreferenceSettings(context);
        AuthTokenStore accessSettings = new AuthTokenStore(new MemoryKeyValueStore());
        // Only the all-access provider is asked for: the Adobe-Pass registry and key ring stay unused.
        ShortCodeLoginViewModel viewModel = new ShortCodeLoginViewModel(inert(RepositoryRegistry.class), new ResourceRepositoryImpl(context),
                new AccessApiClient(server.baseUrl(), new OkHttpClient(), new Moshi.Builder().build()), inert(AnalyticsTracker.class),
                new PassApiClient(server.baseUrl(), new OkHttpClient(), MoshiProvider.instance.getMoshi(), "sportsapp", "device-1"),
                new VmsClient(buildInfo.getApiHost(), buildInfo.getGeoApiHost(), null, appSettings, buildInfo),
                accessSettings, new MvpdAuthStore(new MemoryKeyValueStore()), appSettings, keyId -> Single.never());
        // The factory hands out this prebuilt view model under the BaseTileItem key, so the
        // fragment uses the wired clients rather than building its own.
        ViewModelFactory factory = new ViewModelFactory(Collections.emptyMap(),
                Collections.singletonMap(BaseTileItem.class, () -> (ViewModel) viewModel));
        ((InjectingTestApplication) RuntimeEnvironment.getApplication()).injectors.put(AuthLoginFragment.class,
                instance -> AuthLoginFragmentInjector.injectFactory((AuthLoginFragment) instance, factory));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle[] result = new Bundle[1];
        // A one-element array lets the lambda store the result bundle; it stays null until the
        // fragment sets a result under login.auth_result.
        activity.getSupportFragmentManager().setFragmentResultListener("login.auth_result", activity, (key, bundle) -> result[0] = bundle);
        MediaRequestBuilder request = new MediaRequestBuilder();
        request.setTags(new String[]{"paramountplus"});
        AuthLoginFragment dialog = new AuthLoginFragment();
        dialog.setArguments(request.build());
        dialog.show(activity.getSupportFragmentManager(), "login");
        // Runs the show transaction now, so requireView has a view to return on the next line.
        activity.getSupportFragmentManager().executePendingTransactions();

        TextView code = dialog.requireView().findViewById(R.id.code);
        runUntil(() -> code.getText().length() > 0);
        String shortCode = code.getText().toString();
        assertFalse(shortCode.isEmpty());
        // No tokens before approval, so the tokens checked at the end can only come from the
        // approved code.
        assertFalse(accessSettings.hasAuthTokens());

        server.approve(shortCode, "fan@example.com", true, false);
        // Moves the virtual clock ten seconds and runs every I/O task due by then, so work delayed
        // on the TestScheduler can fire after the approval.
        io.advanceTimeBy(10, TimeUnit.SECONDS);
        runUntil(() -> result[0] != null);

        assertNotNull(result[0]);
        assertTrue(result[0].getBoolean("success"));
        assertTrue(accessSettings.hasAuthTokens());
        assertEquals(server.refreshTokenFor(shortCode), accessSettings.getAccessToken());
    }
}
