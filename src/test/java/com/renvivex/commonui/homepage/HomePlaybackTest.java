package com.renvivex.commonui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.activevideo.ActiveVideoManager;
import app.build.BuildInfo;
import app.home.DefaultHomeViewModel;
import app.home.HomeViewModel;

import com.caldelin.ott.CaldeLinApplication;
import com.caldelin.ott.R;
import com.galsavio.android.uvp.player.PlayerTestSupport;
import com.renvivex.commonui.auth.login.AuthLoginFragment;
import com.renvivex.commonui.initializer.OneTrustInitializer;
import com.renvivex.commonui.widgets.home.HomeView;
import com.renvivex.commonui.widgets.leanback.RowsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.catalog.CatalogStandIn;
import stubs.catalog.PlaybackTokenStandIn;
import stubs.catalog.X64RobolectricRunner;
import stubs.keystore.AndroidKeyStoreStandIn;
import stubs.media.LocalMediaServer;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.core.PlayerLauncher;

/**
 * A card selected on Home plays there, under the real Application (App Startup included: the consent
 * SDK's rules store the US privacy string) with the catalog, token and media stand-ins serving.
 */
@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HomePlaybackTest {
    private CatalogStandIn server;
    private LocalMediaServer media;
    private PlaybackTokenStandIn tokens;
    private CaldeLinApplication app;
    private ActivityController<HomePageActivity> shell;
    private HomePageActivity activity;
    private DefaultHomeViewModel home;

    @Before
    public void setUp() throws Exception {
        app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        PlayerTestSupport.registerAacDecoder();
        media = new LocalMediaServer();
        tokens = new PlaybackTokenStandIn().start();
        server = new CatalogStandIn().start();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        server.appConfig.setTrackingConfig("{}");
        server.setPlayback(tokens.tokenUrl(), media.url("/license/{content_ID}?t={JWT-Token}"));
        // Rows in id order: a live item, then a free and a subscribers' VOD; the hero row is for subscribers.
        server.putRow("home", "live", "video", "Live");
        server.putVideo("home", "live", "live-1", "Live now", "live", media.url("/hls/index.m3u8"), true);
        server.putRow("home", "vod", "video", "Replays");
        server.putVideo("home", "vod", "free-vod", "Free replay", "vod", media.url("/hls/index.m3u8"), true);
        server.putVideo("home", "vod", "paid-vod", "Paid replay", "vod", media.url("/hls/index.m3u8"), false);
        server.putRow("home", "featured", "video", "Featured");
        server.putItem("home", "featured", "f1", "Final highlights");
        server.setHeroRow("home", "featured");
    }

    @After
    public void tearDown() {
        // Home's player and poller stop with the activity, so none of them runs on into the next test.
        if (shell != null) shell.pause().stop().destroy();
        ActiveVideoManager.instance.setActiveVideo(null);
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
        tokens.stop();
        media.stop();
    }

    /** Runs the main looper at about the pace of the clock until the condition holds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHost).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Android's start: App Startup's consent initializer (Robolectric starts no manifest provider, and App
     * Startup keeps what it ran across tests), then HomePageActivity, until Home shows its rows and has the focus (the
     * keys that follow would otherwise go to the left nav, which can hold it first).
     */
    private void openHome() throws InterruptedException {
        openHome(new Intent(app, HomePageActivity.class));
    }

    private void openHome(Intent start) throws InterruptedException {
        new OneTrustInitializer().create(app);
        shell = Robolectric.buildActivity(HomePageActivity.class, start).setup();
        activity = shell.get();
        await("home with rows", () -> page() instanceof HomeFragment && page().getView() != null
                && ((RowsView) page().requireView().findViewById(R.id.browse_rows_view)).getAdapter() != null
                && ((RowsView) page().requireView().findViewById(R.id.browse_rows_view)).getAdapter().getItemCount() == 2
                && page().requireView().hasFocus());
        home = (DefaultHomeViewModel) new ViewModelProvider(page()).get(HomeViewModel.class);
    }

    private void press(int keyCode, int direction) {
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            View next = activity.getWindow().getDecorView().findFocus().focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Home's player plays the item (its tracking id is the item's id here): the position advances. */
    private void assertPlays(String itemId) throws InterruptedException {
        await(itemId + " loaded", () -> home.getUvpProxy().getVideoConfig() != null
                && itemId.equals(home.getUvpProxy().getVideoConfig().getMainVideo().getMetadata(110)));
        await(itemId + " playing", () -> home.getUvpProxy().getCurrentPosition() > 0);
        long first = home.getUvpProxy().getCurrentPosition();
        await(itemId + " position advances", () -> home.getUvpProxy().getCurrentPosition() > first + 500);
    }

    @Test
    public void aSelectedVodPlaysWithThePrivacyStringTheConsentRulesStored() throws Exception {
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("IABUSPrivacy_String", null));
        openHome();
        // The consent SDK's US rules (notice given, not opted out) are what the ad tags and the player read.
        assertEquals("1YNN", app.getComponent().adTagManager().getAppVersion());
        assertTrue(home.getUvpProxy().getReadiness().isUvpConfigured() && !home.getUvpProxy().getReadiness().isOptedOut());

        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        assertPlays("free-vod");
    }

    @Test
    public void aSelectedLiveItemPlays() throws Exception {
        openHome();
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        assertPlays("live-1");
    }

    @Test
    public void aProtectedVodAsksToSignInAndPlaysOnceTheCodeIsApproved() throws Exception {
        openHome();
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        await("sign-in prompt", () -> page().getParentFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AuthLoginFragment));
        AuthLoginFragment prompt = (AuthLoginFragment) page().getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AuthLoginFragment).findFirst().get();
        TextView code = prompt.requireView().findViewById(R.id.code);
        await("short code", () -> code.getText().length() > 0);

        // The code is approved on the phone: the prompt closes signed in, and OK on the card plays it.
        server.approve(code.getText().toString(), "fan@example.com", true, false);
        await("signed in", () -> !prompt.isAdded());
        // When the missing sign-in is reported after the click's 250 ms full-screen request, Home is full screen
        // behind the prompt: Back returns to the card.
        if (home.getMode() == HomeView.Mode.FULLSCREEN_VIDEO) press(KeyEvent.KEYCODE_BACK, View.FOCUS_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        assertPlays("paid-vod");
    }

    /**
     * On Home's first screen the carousel previews the card that it selects (Right, then its own turns), and the idle
     * timer takes the playing preview full screen.
     */
    @Test
    public void theCarouselPreviewsItsSelectedCardAndTheIdleTimerTakesItFullScreen() throws Exception {
        server.putVideo("home", "featured", "f1", "Final", "live", media.url("/hls/live.m3u8"), true);
        server.putVideo("home", "featured", "f2", "Semi-final", "live", media.url("/hls/live.m3u8"), true);
        openHome();
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        await("full screen", () -> home.getMode() == HomeView.Mode.FULLSCREEN_VIDEO);
        assertPlays(home.getBackgroundVideoController().getCurrentCarouselItem().getItem().getName());
    }

    /**
     * OK on a hero card plays it. Down to the rows and Up again stop the carousel's own preview of its one card, so
     * only OK plays it.
     */
    @Test
    public void okOnAHeroCardPlaysIt() throws Exception {
        server.putVideo("home", "featured", "f1", "Final", "vod", media.url("/hls/index.m3u8"), true);
        openHome();
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        assertPlays("f1");
    }

    /**
     * A phone's cast request starts the app, and Home plays the video once its carousel has selected (and begun to
     * preview) its card. A second request while Home shows plays there, a video that Home has not cached.
     */
    @Test
    public void aCastVideoPlaysOnHome() throws Exception {
        server.putVideo("home", "featured", "f1", "Final", "live", media.url("/hls/live.m3u8"), true);
        VideoInfo cataloged = new VideoInfo("free-vod");
        cataloged.getJson().put("contentid", "free-vod").put("contenttype", "vod");
        PlayerLauncher.getInstance().launchVideo(cataloged, 0);
        shadowOf(Looper.getMainLooper()).idle();
        openHome(shadowOf(app).getNextStartedActivity());
        assertPlays("free-vod");

        VideoInfo uncached = new VideoInfo("phone-clip");
        uncached.getJson().put("contentid", "phone-clip").put("contenttype", "vod").put("contenttitle", "From the phone")
                .put("playbackurl", media.url("/hls/index.m3u8"));
        PlayerLauncher.getInstance().launchVideo(uncached, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shell.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        assertPlays("phone-clip");
    }
}
