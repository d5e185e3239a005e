package com.renvivex.commonui.dialog.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import app.activevideo.ActiveVideoManager;
import app.build.BuildInfo;
import app.channel.items.RepositoryRegistryImpl;
import app.home.DefaultHomeViewModel;
import app.home.HomeViewModel;
import app.timeout.GameInfo;

import cache.CacheStore;

import com.caldelin.ott.CaldeLinApplication;
import com.caldelin.ott.R;
import com.galsavio.android.uvp.player.PlayerTestSupport;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.PlaybackStrategy;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.renvivex.commonui.homepage.HomeFragment;
import com.renvivex.commonui.homepage.HomePageActivity;

import io.objectbox.BoxStore;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.appconfig.AppConfigStandIn;
import stubs.catalog.PlaybackTokenStandIn;
import stubs.catalog.X64RobolectricRunner;
import stubs.keystore.AndroidKeyStoreStandIn;
import stubs.media.LocalMediaServer;

/**
 * On Home, under the real Application and graph, OK on the hero carousel's catalog game plays it inline; when its
 * still-watching timeout ends the prompt shows, and left unanswered it gives way to the suspended screen.
 */
@RunWith(X64RobolectricRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class StillWatchingFromHomeTest {
    private final TestScheduler clock = new TestScheduler();
    private LocalMediaServer media;
    private PlaybackTokenStandIn tokens;
    private AppConfigStandIn config;
    private HomePageActivity activity;
    private NavHostFragment host;
    private NavController nav;
    private DefaultHomeViewModel home;

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        ActiveVideoManager.instance.setActiveVideo(null);
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        if (media != null) media.stop();
        if (tokens != null) tokens.stop();
        if (config != null) config.stop();
    }

    /** Runs the main looper and the Rx clock together until the condition holds. */
    private void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Home under the app's graph, playing the featured game of its hero carousel, whose timeout is a minute. */
    private void homePlaysTheFeaturedGame() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        CaldeLinApplication app = (CaldeLinApplication) RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        media = new LocalMediaServer();
        tokens = new PlaybackTokenStandIn().start();
        config = new AppConfigStandIn().start();
        config.setTrackingConfig("{}");
        System.setProperty(BuildInfo.API_HOST_PROPERTY, config.baseUrl());
        PlayerTestSupport.registerAacDecoder();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABUSPrivacy_String", "1YYN").commit();
        // The cache as a sync leaves it: playback strategies, and the home page: its hero carousel (type 5)
        // with a free VOD game, then a row.
        BoxStore store = CacheStore.Companion.getOrCreate(app).getStore();
        store.boxFor(PlaybackStrategy.class).removeAll();
        store.boxFor(PlaybackStrategy.class).put(new PlaybackStrategy(0L, "hls_encryption", "", "", tokens.tokenUrl(), "", "", "", "", ""));
        store.boxFor(PlaybackStrategy.class).put(new PlaybackStrategy(0L, "widevine", "", "", media.url("/license/{content_ID}?t={JWT-Token}"), "", "", "", "", ""));
        RepositoryRegistryImpl registry = new RepositoryRegistryImpl(store);
        registry.getPageRepository().findOrCreate("home_page");
        registry.getConfigRepository().saveChannels("home_page", Arrays.asList(new Channel(0L, 5, "hero", "Featured", "", 0, "", "fiveacross"),
                new Channel(0L, 0, "games", "Games", "", 1, "", "fiveacross")));
        Channel hero = registry.getConfigRepository().findChannel("home_page", "hero");
        VodItem game = new VodItem();
        game.setId("game-1");
        game.setHeadline("Cup Final");
        game.setGameId("g-42");
        game.setUrl(media.url("/hls/index.m3u8"));
        game.getChannelRelation().setTarget(hero);
        registry.getChannelItemDao().saveVodItems(hero, Collections.singletonList(game));
        Channel games = registry.getConfigRepository().findChannel("home_page", "games");
        VodItem other = new VodItem();
        other.setId("game-2");
        other.setHeadline("Semi Final");
        other.getChannelRelation().setTarget(games);
        registry.getChannelItemDao().saveVodItems(games, Collections.singletonList(other));
        // The catalog's app properties give the featured game a one-minute still-watching timeout.
        app.getComponent().promptSession().addSession("game-1", 1);

        // The cache is filled above: the launch screen (its sync, then Home: HomeTest) is a plain page here, and its step to Home is taken at once.
        org.robolectric.android.controller.ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class));
        controller.get().getSupportFragmentManager().setFragmentFactory(new androidx.fragment.app.FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader loader, String className) {
                return className.endsWith(".LaunchFragment") ? new com.renvivex.commonui.leagues.LeftNavPagesTest.PlaceholderPage() : super.instantiate(loader, className);
            }
        });
        activity = controller.setup().get();
        host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        nav = host.getNavController();
        nav.navigate(R.id.launchToHomeAction);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(page), page instanceof HomeFragment);
        home = (DefaultHomeViewModel) new ViewModelProvider(page).get(HomeViewModel.class);

        // Home's first screen has the focus on the featured game's hero card: OK plays it inline.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        runUntil("playing", () -> home.getUvpProxy().getCurrentPosition() > 0);
        assertEquals("game-1", ActiveVideoManager.instance.getActiveVideo().getVideoItem().getName());

    }

    /** Runs the Rx clock past the game's timeout: the prompt shows for it. */
    private WatchTimeoutPromptDialogFragment promptAfterTheTimeout() {
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.watchTimeoutDestination, nav.getCurrentDestination().getId());
        WatchTimeoutPromptDialogFragment prompt = null;
        for (Fragment shown : host.getChildFragmentManager().getFragments()) {
            if (shown instanceof WatchTimeoutPromptDialogFragment) prompt = (WatchTimeoutPromptDialogFragment) shown;
        }
        assertNotNull(prompt);
        assertTrue(prompt.requireDialog().isShowing());
        assertEquals("Cup Final", new GameInfo(prompt.requireArguments()).getTitle());
        return prompt;
    }

    @Test
    public void thePromptShowsWhenTheTimeoutEndsAndTheSuspendedScreenWhenItIsLeftUnanswered() throws Exception {
        homePlaysTheFeaturedGame();
        promptAfterTheTimeout();

        // Nobody answers: the prompt times out, the game pauses and the suspended screen starts for it.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoSuspendedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g-42", new GameInfo(started.getExtras()).getGameId());
        VideoSuspendedActivity suspended = Robolectric.buildActivity(VideoSuspendedActivity.class, started).setup().get();
        assertFalse(suspended.isFinishing());
    }

    @Test
    public void aClosedPromptMeansStillWatchingAndComesBackAfterTheNextTimeout() throws Exception {
        homePlaysTheFeaturedGame();
        // Closed (back, or its yes button) before its own timer: the game plays on and the countdown starts over.
        promptAfterTheTimeout().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());
        promptAfterTheTimeout();
    }
}
