package com.caldelin.ott;

import static com.caldelin.ott.OttAppDriver.pressKey;
import static com.caldelin.ott.OttAppDriver.viewPager;
import static com.caldelin.ott.OttAppDriver.waitForShown;
import static com.caldelin.ott.OttAppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.cnbbusinesslogic.CNBSettings;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.controllers.activities.MainActivity;
import com.caldelin.ott.controllers.activities.PostMainActivity;
import com.caldelin.ott.controllers.fragments.VideoPlayerFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.ViewPagerFragment;
import com.caldelin.ott.models.widget.VPAListAdapter;
import com.caldelin.ott.views.LiveDvrCardView;
import com.caldelin.ott.views.PlaylistCardView;
import com.caldelin.ott.views.ShowCardView;
import com.caldelin.ott.views.VodCardView;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.feeds.FeedServer;
import stubs.media.LocalMediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The news app's screens as the user reaches them: the start on the News tab, the tab bar with
 * the D-pad, show and playlist pages, a story in the player (controls, captions, the next story), the
 * still-watching prompt and the alert stack during playback (and its cards' previews), and a deeplink; feeds
 * from the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class OttScreensTest {

    private PostMainActivity activity;

    @Before
    public void noAutoplay() {
        // The first video would start on its own and take the screen; these tests drive it by key.
        CNBSettings.setEnableAutoFirstVideoPlay(false);
    }

    @After
    public void exitApp() {
        OttAppDriver.finish();
        CNBSettings.setEnableAutoFirstVideoPlay(true);
        if (media != null) media.stop();
    }

    private View page() {
        return viewPager(activity).getView();
    }

    @Test
    public void splashLeadsToNewsTabWithRowsFromTheFeeds() {
        activity = OttAppDriver.launchAndLoad(null);
        assertEquals("tabNews", viewPager(activity).getCurrentPageId());
        VodCardView card = (VodCardView) waitForShown(page(), VodCardView.class);
        assertEquals("Top Stories story 1", ((TextView) card.findViewById(R.id.tvVodTitle)).getText().toString());
        assertTrue(activity.getWindow().getDecorView().findFocus() instanceof VodCardView);
        // The Fire TV launcher is told how to start the app's content.
        Intent capabilities = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.amazon.device.CAPABILITIES".equals(i.getAction())).findFirst().get();
        assertEquals(MainActivity.class.getName(), capabilities.getStringExtra("amazon.intent.extra.PLAY_INTENT_CLASS"));
    }

    @Test
    public void dpadRightOpensShowsAndAShowCardOpensTheShowPage() {
        activity = OttAppDriver.launchAndLoad(null);
        OttAppDriver.toTabBar(activity);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        ViewPagerFragment vp = viewPager(activity);
        waitUntil(() -> "tabShows".equals(vp.getCurrentPageId()));
        ShowCardView card = (ShowCardView) waitForShown(page(), ShowCardView.class);
        // The card shows the show's logo (its title art) from the feed's ottShowMetaData.
        CNBShowlistItem show = (CNBShowlistItem) vp.getTabPage("tabShows").getRowItems(0).get(0);
        assertEquals(FeedServer.url("/i/logo-evening-news.png"), show.getThumbnailImageUrl());
        waitUntil(() -> ((ImageView) card.findViewById(R.id.ivShowLogo)).getDrawable() != null);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.getWindow().getDecorView().findFocus() instanceof ShowCardView);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil(() -> "componentShow".equals(vp.getCurrentPageId()));
        waitForShown(vp.getComponentView(), VodCardView.class);
    }

    @Test
    public void dpadRightTwiceOpensLive() {
        activity = OttAppDriver.launchAndLoad(null);
        OttAppDriver.toTabBar(activity);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil(() -> "tabLive".equals(viewPager(activity).getCurrentPageId()));
        View channels = waitForShown(page(), androidx.recyclerview.widget.RecyclerView.class);
        waitUntil(() -> ((androidx.recyclerview.widget.RecyclerView) channels).getAdapter().getItemCount() > 0);
    }

    /**
     * Waits until the player plays the item of the given id (any item for null) past the given
     * position (ms); its resource as the app configured it.
     */
    private static ResourceConfiguration waitUntilPlayedPast(String id, long position) {
        UVPAPI player = UVPAPI.getInstance();
        waitUntil(() -> {
            try {
                ResourceConfiguration playing = player.getPlaybackResource(AppSettings.PLAYER_ID);
                return playing != null && (id == null || id.equals(playing.getMetadata(110)))
                        && player.getContentPosition(AppSettings.PLAYER_ID) > position;
            } catch (Exception notYet) {
                return false;
            }
        });
        return player.getPlaybackResource(AppSettings.PLAYER_ID);
    }

    /** OK on the first channel's live story on the Live tab, until it plays its live stream past a segment. */
    private UVPAPI playFirstLiveChannel() {
        activity = OttAppDriver.launchAndLoad(null);
        OttAppDriver.toTabBar(activity);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil(() -> "tabLive".equals(viewPager(activity).getCurrentPageId()));
        waitForShown(page(), LiveDvrCardView.class);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        okPressedAt = SystemClock.uptimeMillis();
        pressKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntilPlayedPast(null, 2000);
        return UVPAPI.getInstance();
    }

    @Test
    public void idleWhileAChannelPlaysTheStillWatchingPromptShowsAndUnansweredPauses() throws Exception {
        assertPromptShowsUnansweredPausesAndAKeyResumes(playFirstLiveChannel());
    }

    @Test
    public void idleWhileAStoryPlaysAfterAnUnfilledPrerollThePromptShowsOnItsTimer() throws Exception {
        activity = OttAppDriver.launchAndLoad(null);
        okPressedAt = SystemClock.uptimeMillis();
        pressKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The second story asks IMA for a preroll; the stand-in's ad server fills none, so no ad
        // break starts and the prompt is not held back for one.
        ResourceConfiguration story = waitUntilPlayedPast("top-stories-2", 0);
        assertEquals(3, story.getProvider());
        assertEquals(true, story.getMetadata(602));
        assertPromptShowsUnansweredPausesAndAKeyResumes(UVPAPI.getInstance());
    }

    /** The app's clock when the OK that started playback was pressed. */
    private long okPressedAt;

    private void assertPromptShowsUnansweredPausesAndAKeyResumes(UVPAPI player) throws Exception {
        // The feature feed's viewability-prompt-a: 1800 s without a key, then 60 s to answer. The
        // idle time counts from the playing item's start, which came between the OK and now.
        long startedBy = SystemClock.uptimeMillis();
        OttAppDriver.idleFor(okPressedAt + 1_799_000 - startedBy);
        assertNull(ShadowAlertDialog.getLatestDialog());
        OttAppDriver.idleFor(startedBy + 1_801_000 - SystemClock.uptimeMillis());
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        TextView message = prompt.findViewById(R.id.tv_viewPromptMessage);
        assertEquals("Are you still watching?", message.getText().toString());
        OttAppDriver.idleFor(61_000);
        assertFalse(player.isPlaying(AppSettings.PLAYER_ID));
        assertEquals("Playback paused. Press any button to keep watching.", message.getText().toString());
        // Any key closes it and playback resumes.
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        OttAppDriver.idleFor(500);
        assertFalse(prompt.isShowing());
        assertTrue(player.isPlaying(AppSettings.PLAYER_ID));
    }

    @Test
    public void leavingWhileAChannelPlaysAndReturningPlaysItAgain() throws Exception {
        UVPAPI player = playFirstLiveChannel();
        // Home: the activity (and the player fragment in it) is paused and stopped; the channel stops.
        OttAppDriver.current().pause().stop();
        OttAppDriver.idleFor(2000);
        assertFalse(player.isPlaying(AppSettings.PLAYER_ID));
        // Back to the app: the channel plays again, its position moving on.
        OttAppDriver.current().restart().resume();
        long[] back = {-1};
        waitUntil(() -> {
            try {
                if (!player.isPlaying(AppSettings.PLAYER_ID)) return false;
            } catch (Exception notYet) {
                return false;
            }
            long position = player.getContentPosition(AppSettings.PLAYER_ID);
            if (back[0] < 0) back[0] = position;
            return position > back[0] + 1000;
        });
    }

    @Test
    public void alertsForOtherChannelsShowByThemselvesOverAnEnabledChannelAndOnUp() {
        playFirstLiveChannel();
        View stack = activity.findViewById(R.id.fragment_vpa_list);
        // The alert feed is polled every 10 s; the playing channel (national) is enabled, and its
        // own alert is left out.
        OttAppDriver.idleFor(10_000);
        waitUntil(stack::isShown);
        String shown = OttAppDriver.dumpTree(stack);
        assertTrue(shown, shown.contains("\"Alert 2: New York\"") && !shown.contains("\"Alert 1: National\""));
        OttAppDriver.idleFor(10_000); // the feed's autoDismissDelay
        assertFalse(stack.isShown());
        pressKey(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(stack.isShown());
        assertTrue(OttAppDriver.dumpTree(stack).contains("\"Alert 2: New York\""));
        assertFalse(activity.findViewById(R.id.tvNoAlerts).isShown());
    }

    /** The media stand-in behind the alert cards' previews, for the VPA list cases. */
    private LocalMediaServer media;

    /** An alert list in a plain activity whose cards each preview the media stand-in's HLS, laid out. */
    private RecyclerView vpaList(VPAListAdapter adapter, int cards) throws IOException {
        media = new LocalMediaServer();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        adapter.setActivity(host);
        list.setAdapter(adapter);
        List<CNBVPAItem> items = new ArrayList<>();
        for (int i = 0; i < cards; i++) {
            CNBVPAItem item = new CNBVPAItem();
            item.setHeadline("Alert " + i);
            item.setPreviewUri(media.url("/hls/index.m3u8"));
            items.add(item);
        }
        adapter.populateVPAList(items);
        adapter.notifyDataSetChanged();
        OttAppDriver.idleFor(100);
        return list;
    }

    private static PlayerView preview(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vvVPAPreview);
    }

    @Test
    public void stoppingAllAlertPreviewsReleasesAPausedOne() throws IOException {
        VPAListAdapter adapter = new VPAListAdapter();
        RecyclerView list = vpaList(adapter, 1);
        Player player = preview(list, 0).getPlayer();
        adapter.stopPreview((VPAListAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0));
        assertFalse(player.getPlaybackState() == Player.STATE_IDLE);
        adapter.stopAllPreviews();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void alertPreviewsStoppedThenAwakenedStartAgainOnRestart() throws IOException {
        VPAListAdapter adapter = new VPAListAdapter();
        RecyclerView list = vpaList(adapter, 1);
        adapter.stopAllPreviews();
        adapter.awakenAllPreviews();
        adapter.restartAllPreviews();
        Player player = preview(list, 0).getPlayer();
        assertFalse(player.getPlaybackState() == Player.STATE_IDLE);
        adapter.stopAllPreviews();
    }

    @Test
    public void clearingTheAlertListReleasesItsPreviews() throws IOException {
        VPAListAdapter adapter = new VPAListAdapter();
        Player player = preview(vpaList(adapter, 1), 0).getPlayer();
        assertFalse(player.getPlaybackState() == Player.STATE_IDLE);
        adapter.clearVPAList();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void alertCardsScrolledAwayAndBackReleaseTheirPreviews() throws IOException {
        VPAListAdapter adapter = new VPAListAdapter();
        RecyclerView list = vpaList(adapter, 12);
        Player first = preview(list, 0).getPlayer();
        list.scrollToPosition(11);
        OttAppDriver.idleFor(100);
        list.scrollToPosition(0);
        OttAppDriver.idleFor(100);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        List<?> tracked = ReflectionHelpers.getField(adapter, "videoViewList");
        assertEquals(list.getChildCount(), tracked.size());
        adapter.stopAllPreviews();
    }

    @Test
    public void playlistsTabAndAPlaylistPage() {
        activity = OttAppDriver.launchAndLoad(null);
        OttAppDriver.toTabBar(activity);
        for (int i = 0; i < 3; i++) pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        ViewPagerFragment vp = viewPager(activity);
        waitUntil(() -> "tabPlaylists".equals(vp.getCurrentPageId()));
        waitForShown(page(), PlaylistCardView.class);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil(() -> "componentPlaylists".equals(vp.getCurrentPageId()));
        waitForShown(vp.getComponentView(), VodCardView.class);
    }

    @Test
    public void aboutTabOffersThePrivacyChoices() {
        activity = OttAppDriver.launchAndLoad(null);
        OttAppDriver.toTabBar(activity);
        for (int i = 0; i < 4; i++) pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil(() -> "tabAbout".equals(viewPager(activity).getCurrentPageId()));
        Button choices = (Button) waitForShown(page(), Button.class);
        assertEquals("Your Privacy Choices", choices.getText().toString());
    }

    @Test
    public void aStoryPlaysFullScreenWithControlsAndCaptionsThenTheNextFollows() {
        activity = OttAppDriver.launchAndLoad(null);
        assertTrue(activity.getWindow().getDecorView().findFocus() instanceof VodCardView);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_video_player) instanceof VideoPlayerFragment);
        View playerRoot = activity.findViewById(R.id.player_root);
        assertTrue(playerRoot.isShown());
        assertEquals(activity.findViewById(R.id.fragment_video_player).getWidth(), playerRoot.getWidth());
        // Through IMA (provider 3), past its first segment.
        assertEquals(3, waitUntilPlayedPast("top-stories-1", 2000).getProvider());
        // OK shows the controls; right twice reaches CC, whose OK opens the captions dialog.
        pressKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        View pause = activity.findViewById(R.id.player_control_pause);
        assertTrue(pause.isShown() && pause.isFocused());
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog captions = ShadowDialog.getLatestDialog();
        assertTrue(captions.isShowing());
        // OK on "Captions", down to "On", OK; Back closes the dialog.
        Spinner status = captions.findViewById(R.id.spStatus);
        assertTrue(status.isFocused());
        pressKeyIn(captions.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        View choices = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        pressKeyIn(choices, KeyEvent.KEYCODE_DPAD_DOWN);
        pressKeyIn(choices, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("On", status.getSelectedItem());
        pressKeyIn(captions.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertFalse(captions.isShowing());
        // The story's transcript (a WebVTT file) shows its cues on the player.
        SubtitleView cc = (SubtitleView) OttAppDriver.findShown(playerRoot, SubtitleView.class);
        waitUntil(() -> {
            List<Cue> cues = ReflectionHelpers.getField(cc, "cues");
            return cues != null && !cues.isEmpty() && String.valueOf(cues.get(0).text).matches("Hello from the local stand-in|Second caption");
        });
        // At its end the next story follows.
        waitUntilPlayedPast("top-stories-2", 0);
    }

    private static void pressKeyIn(View window, int keyCode) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        OttAppDriver.idleFor(300);
    }

    @Test
    public void aLiveLinkPlaysTheChannelInTheAppsPlayer() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cbsnewsapp://media/play/?type=live&slug=live-cbsn"));
        activity = OttAppDriver.launch(link).get();
        // UVPVideoPlayer plays the channel's stream from the media stand-in: playing, position past 1 s.
        waitUntilPlayedPast(null, 1000);
        assertEquals("tabLive", viewPager(activity).getCurrentPageId());
    }

    @Test
    public void aDeeplinkOpensItsPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cbsnewsapp://media/play/?type=show&slug=evening-news"));
        activity = OttAppDriver.launch(link).get();
        // The link's page plays its first video at once; the pages shown are recorded on the way.
        ViewPagerFragment vp = viewPager(activity);
        List<String> pagesShown = new ArrayList<>();
        ViewPagerFragment.Callback screen = vp.callback;
        vp.callback = (ViewPagerFragment.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ViewPagerFragment.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("pageHasBeenChanged")) pagesShown.add((String) args[2]);
                    return method.invoke(screen, args);
                });
        waitUntil(() -> pagesShown.contains("componentShow"));
        assertEquals("tabShows", pagesShown.get(pagesShown.indexOf("componentShow") - 1));
        // Once its video plays, Back leads to News; away from the app and back, the link that
        // started it is not followed again.
        waitUntilPlayedPast(null, 0);
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        waitUntil(() -> "tabNews".equals(vp.getCurrentPageId()));
        pagesShown.clear();
        OttAppDriver.current().pause().stop();
        OttAppDriver.current().restart().resume();
        OttAppDriver.idleFor(500);
        assertEquals(new ArrayList<String>(), pagesShown);
        assertEquals("tabNews", vp.getCurrentPageId());
    }
}
