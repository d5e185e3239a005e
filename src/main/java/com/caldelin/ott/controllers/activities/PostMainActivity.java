/*
 * Hosts the app's main screen: it wires the tab bar, paged rows and video player fragments to a
 * discovery layer, dialogs and, on non-portal devices, coach marks and a VPA helper, and registers
 * itself as the callback for each of them. Lifecycle methods start and stop shared singleton
 * managers (page navigation, live row, rundown feed, VPA, tracking) so their refreshing follows
 * the activity's foreground state. Feed callbacks drive the loading indicator, error messages and
 * the splash screen. Key events pass through the discovery layer first and reach the video player
 * only when no overlay claims them. Video play requests create the player fragment on first use
 * and reload it afterwards.
 */
package com.caldelin.ott.controllers.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTTCallback;
import com.caldelin.cnbbusinesslogic.app.ott.CNBVideoPlaybackManager;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBSponsorBannerItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBNaviState;
import com.caldelin.ott.R;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.controllers.PlayStateManager;
import com.caldelin.ott.controllers.activities.discovery.DiscoveryFBPortal;
import com.caldelin.ott.controllers.activities.discovery.DiscoveryInterface;
import com.caldelin.ott.controllers.activities.discovery.DiscoveryNormal;
import com.caldelin.ott.controllers.fragments.TabbarMenuFragment;
import com.caldelin.ott.controllers.fragments.VideoPlayerFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.TabPageInterface;
import com.caldelin.ott.controllers.fragments.tabpages.base.ViewPagerFragment;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.managers.AppVersionManager;
import com.caldelin.ott.models.managers.DeeplinkManager;
import com.caldelin.ott.models.managers.LiveRowManager;
import com.caldelin.ott.models.managers.RundownFeedManager;
import com.caldelin.ott.models.managers.VPAManager;
import com.caldelin.ott.models.managers.ViewabilityPromptManager;
import com.caldelin.ott.models.sponsor.SponsorAdManager;
import com.caldelin.ott.models.tracking.TrackingManager;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.videoplayer.VideoPlayerActivityInterface;
import com.caldelin.ott.models.videoplayer.uvp.UVPAPIHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostMainActivity extends FragmentActivity
        implements CNBAppOTTCallback,
        DiscoveryInterface.Callback,
        TabbarMenuFragment.Callback,
        PageNavigationManager.VideoPlayCallback,
        ViewPagerFragment.Callback,
        AppVersionManager.Callback,
        ViewabilityPromptManager.Callback,
        VideoPlayerActivityInterface.ActivityCallback{

    private static final String TAG = "PostMainActivity";

    /**
     * Wall-clock time of the last onStop; 0 means no pending stop, and it is cleared only when
     * onResume runs its full path.
     */
    private long activityStopTime = 0;
    /**
     * Set at the end of onCreate; handleSplashScreenHide measures the splash screen's minimum
     * display time from it.
     */
    private long timeStartedActivity = 0;

    private PostMainActivity_Dialogs mDialogs;
    /**
     * Stays null on portal devices, as does mVPA, so every use of either must be null-checked.
     */
    private PostMainActivity_CoachMark mCoachMark;
    private View pbLoadingIndicator;

    private TabbarMenuFragment mTabFragment;
    /**
     * Either found in the layout by initializeFragments or created lazily by the first
     * requestVideoPlay, so it can be null until a video is requested.
     */
    private VideoPlayerFragment mVideoPlayerFragment;
    private ViewPagerFragment mViewPagerFragment;
    private DiscoveryInterface mDiscoveryLayer;
    private PostMainActivity_VPA mVPA;
    private ViewabilityPromptManager mViewPromptManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The callback is set before the version check starts so the result is delivered to this
        // activity.
        AppVersionManager.getInstance(this).setCallback(this);
        AppVersionManager.getInstance(this).checkCurrentVersion();

        CNBApp app = CNBAppManager.getApp();
        if(app instanceof CNBAppOTT)
            ((CNBAppOTT)app).setAppCallback(this);

        // Fragment lookup must come before page navigation setup, because initializePageNavigation
        // hands mViewPagerFragment to the manager as its navigation callback.
        LoadTrackingConfiguration();
        initializeFragments();
        initializePageNavigation();

        boolean isPortal = CNCDeviceUtil.isPortal(this);
        mViewPromptManager = new ViewabilityPromptManager(this);
        mViewPromptManager.setCallback(this);

        pbLoadingIndicator = findViewById(R.id.pbLoadingIndicator);

        // The null guards keep helpers that already exist instead of rebuilding them; portal
        // devices get no coach marks and no VPA helper.
        if (mCoachMark == null && !isPortal) mCoachMark = new PostMainActivity_CoachMark(this);
        if (mDiscoveryLayer == null) {
            mDiscoveryLayer = isPortal ? new DiscoveryFBPortal(getSupportFragmentManager()) :
                                         new DiscoveryNormal(getSupportFragmentManager());
            mDiscoveryLayer.setCallback(this);
        }
        if (mDialogs == null) mDialogs = new PostMainActivity_Dialogs();
        mDialogs.initializeDialogs(this);
        LiveRowManager.getInstance().setActivity(this);
        if (mVPA == null && !isPortal) {
            mVPA = new PostMainActivity_VPA(this);
            mVPA.initializeVPA(this);
        }

        // Runs after the coach mark, dialogs and VPA helper exist, so the discovery layer gets the
        // final references, which are null for coach mark and VPA on portal devices.
        mDiscoveryLayer.setUiElements(mTabFragment, mViewPagerFragment, findViewById(R.id.viewGradient),
                mCoachMark, mDialogs, mVPA);

        //required for reciprocal app/smart tv capabilities
        new CapabilityRequestReceiver().broadcastCapabilities(getApplicationContext());


        this.timeStartedActivity = Calendar.getInstance().getTimeInMillis();
    }


    @Override
    public void onStart() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onStart();

        // Pushes the current play state to observers each time the activity becomes visible again.
        PlayStateManager.getInstance().updatePlayStateForObservers();

        // If this is cold launch from tapping deeplinks/push notifications, then process the intent.
        if (getIntent() != null && getIntent().getData() != null) {
            DeeplinkManager.getInstance().executeDeeplink(getIntent(), getApplicationContext());
            // avoid reprocessing deeplink by ensuring data in intent will be null when onStart called again
            getIntent().setData(null);
        }

        // Portal devices hide the splash screen here instead of waiting for feed content to load.
        if (CNCDeviceUtil.isPortal(this)) mDialogs.hideSplashScreen();

    }

    @Override
    public void onResume() {

        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onResume();

        // Marks the navigation root for a feed refresh on every resume, before the early return
        // below.
        PageNavigationManager.getInstance().getPageNaviManager().getRootNode().resetForFeedRefresh();

        long currentTimeInMillis = System.currentTimeMillis();

        LogUtils.d(TAG, "onResume at " + currentTimeInMillis);

        // Periodic refreshers run only in the foreground and only off portal devices; onPause
        // stops the same set.
        if (!CNCDeviceUtil.isPortal(this)) {
            mDiscoveryLayer.onResume(this);
            RundownFeedManager.getInstance().startManager();
            VPAManager.getInstance().setContinueRefresh(true);
            VPAManager.getInstance().request();
            LiveRowManager.getInstance().setDiscoveryVisible(true);
            LiveRowManager.getInstance().setContinueRefresh(true);
            LiveRowManager.getInstance().request();
        }

        // Skip the rest when resumed within a second of being stopped
        if(currentTimeInMillis - activityStopTime < 1000)
            return;
        // Clearing the stop time means a later pause and resume without an onStop still runs the
        // full path. Example: stopped at T and resumed at T+500 returns early and leaves the stop
        // time at T; resumed at T+1500 continues and resets it to 0.
        activityStopTime = 0;

        mDialogs.checkAppVersion(this);

        // Request google ad id async
        TrackingUtils.getAdIdTask(getApplicationContext());


        // Defaults to false when the intent has no extras or the extra is absent.
        boolean isBelsarioAppLaunch = false;
        if(getIntent() != null && getIntent().getExtras() != null){

            isBelsarioAppLaunch = getIntent().getBooleanExtra("isBelsarioAppLaunch",false);
        }



        LogUtils.logMethodName("isBelsarioAppLaunch "+ isBelsarioAppLaunch+ " " +TAG);
        // Copied into an effectively final local so the anonymous HashMap subclass below can
        // capture it.
        boolean finalVizbeAppOpen = isBelsarioAppLaunch;
        HashMap<String,Object> extras = new HashMap<String, Object>(){{
            put("isBelsarioAppLaunch", String.valueOf(finalVizbeAppOpen));
        }};
         // The flag is passed as the string "true" or "false", not as a Boolean.
         PageNavigationManager.getInstance().applicationDidBecomeActive(extras);
    }

    @Override
    public void onPause() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onPause();
        LogUtils.d(TAG, "onPause");

        if (!CNCDeviceUtil.isPortal(this)) {
            // Mirrors the refreshers started in onResume, again skipped on portal devices.
            mDiscoveryLayer.onPause();
            RundownFeedManager.getInstance().stopManager();
            LiveRowManager.getInstance().stopProgress();
            VPAManager.getInstance().setContinueRefresh(false);
        }
        TrackingManager.getInstance().appPaused();
        PageNavigationManager.getInstance().applicationWillResignActive();
    }

    @Override
    protected void onStop(){
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onStop();

        // Read by onResume to detect a quick return to the foreground.
        activityStopTime = System.currentTimeMillis();
        LogUtils.d(TAG, "onStop at " + activityStopTime);
    }

    @Override
    protected void onDestroy() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        // Resets the version manager singleton and cancels scheduled view prompt events before the
        // activity is torn down, so neither keeps acting for this instance.
        AppVersionManager.getInstance(this).resetInstance();
        if (mViewPromptManager != null) mViewPromptManager.cancelViewPromptEvents();
        super.onDestroy();

        // Page navigation state is singleton-wide, so it is reset here for the next activity
        // instance.
        PageNavigationManager.getInstance().resetPageNavigation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onNewIntent(intent);

        //process deeplinks/push notifications from background
        if(intent.getData() != null){
           DeeplinkManager.getInstance().executeDeeplink(intent, getApplicationContext());
           // avoid reprocessing deeplink by ensuring data in intent will be null when onNewIntent called again
           intent.setData(null);
           // After a deeplink from the background, the pager's injected row index is reset so rows
           // are placed afresh for the new target.
           if(mViewPagerFragment != null)
               mViewPagerFragment.resetInjectedRowIndex();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player gets the key-up only when the discovery layer is hidden, no modal dialog is
        // open and the player exists; if it declines, the default handling runs.
        if (mDiscoveryLayer.isDiscoveryLayerVisible() ||
                mDialogs.isModalDialogOpening() ||
                mVideoPlayerFragment == null ||
                !mVideoPlayerFragment.onKeyUpHandler(keyCode, event))
            return super.onKeyUp(keyCode, event);
        else
            return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The view prompt manager sees every key press first, whoever ends up handling it.
        mViewPromptManager.onKeyDown(keyCode, event);
        // Priority order: a discovery layer that consumes the key returns true; a visible VPA
        // stack or discovery layer gets default handling; otherwise the player may consume it;
        // anything left falls to the default.
        return mDiscoveryLayer.onKeyDown(keyCode, event) ? true :
               (mVPA != null && mVPA.isVPAStackVisible()) ? super.onKeyDown(keyCode, event) :
                mDiscoveryLayer.isDiscoveryLayerVisible() ? super.onKeyDown(keyCode, event) :
                mVideoPlayerFragment != null &&
                mVideoPlayerFragment.keyDownHandler(keyCode, event) ? true :
                super.onKeyDown(keyCode, event);
    }

    @Override
    public void videoReadyToPlay() {
        LogUtils.d(TAG, "videoReadyToPlay");

        if (mDiscoveryLayer.isDiscoveryLayerVisible()) {
            // A visible discovery layer is scheduled to hide 12000 ms after playback becomes
            // ready.
            mDiscoveryLayer.scheduleDiscoveryLayerHideEvent(12000L);
        }
        // The view prompt is scheduled only when the feature is enabled, using the manager's idle
        // timeout as the delay.
        if (ViewabilityPromptManager.isViewabilityPromptEnabled())
            mViewPromptManager.scheduleShowViewPromptEvent(ViewabilityPromptManager.getIdleTimeout());

    }

    @Override
    public void videoFinishPlay() {
        LogUtils.d(TAG, "videoFinishPlay");
        CNBApp app = CNBAppManager.getApp();
        // Playback completion is forwarded to the app object only when it is the OTT variant.
        if (app instanceof  CNBAppOTT) ((CNBAppOTT)app).didFinishVideo();
    }

    @Override
    public void adEnded() {
        LogUtils.d(TAG, "adEnded");
        if (mViewPromptManager != null) mViewPromptManager.onAdEnded();

    }

    @Override
    public void appDebugLog(String message) {

    }

   private void LoadTrackingConfiguration()
    {
        // Kept as a named local so the activity is passed to loadTrackingConfiguration below.
        final PostMainActivity activity = this;

        // Configured to automatically load again on fatal playback error.
        String playerID = AppSettings.PLAYER_ID;
        // All player settings in this method use the same player ID that requestVideoPlay passes
        // to new player fragments.
        UVPAPI.getInstance().setAutoReload(playerID, true);

        LogUtils.d(TAG,"Load tracking Configuration from :"+AppSettings.getTrackingConfig());

        // Event type 22 with sub type 8 signals the tracking configuration has been loaded
        UVPAPI.getInstance().subscribeToEvents((UVPEvent event) ->
        {
            if (event.getType() == UVPEvent.EVENT_CONFIGURATIONS && event.getSubType() == UVPEvent.EVENT_SUB_READY)
            {
                LogUtils.d(TAG,"Load tracking configuration completed");
            }
        }, new Integer[] { UVPEvent.EVENT_CONFIGURATIONS });

        UVPAPI.getInstance().loadTrackingConfiguration(AppSettings.getTrackingConfig(), activity, true, null);
        UVPAPIHelper.setBufferingTimeout(playerID,25L);
        UVPAPI.getInstance().setHttpVersion(playerID, "http/1.1", "http/2.0");
        // Reads the "releaseBgFg" application setting, defaulting to false, and casts the returned
        // Object to Boolean.
        UVPAPI.getInstance().setReleasePlayerOnBackgroundForeground((Boolean)UVPAPI.getInstance().getApplicationSettings("releaseBgFg", false));
    }

    private void initializeFragments() {
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment;
        // Each lookup assigns only when the layout holds a fragment of the expected type, so a
        // field can stay null; the tab and pager fragments also get this activity as callback.
        if((fragment = fm.findFragmentById(R.id.fragment_tabbar_menu))
                instanceof TabbarMenuFragment) {
            mTabFragment = (TabbarMenuFragment) fragment;
            mTabFragment.callback = this;
        }
        if((fragment = fm.findFragmentById(R.id.fragment_video_player))
                instanceof VideoPlayerFragment)
            mVideoPlayerFragment = (VideoPlayerFragment) fragment;
        if((fragment = fm.findFragmentById(R.id.fragment_viewpager))
                instanceof ViewPagerFragment) {
            mViewPagerFragment = (ViewPagerFragment) fragment;
            mViewPagerFragment.callback = this;
        }
    }

    private void initializePageNavigation() {
        PageNavigationManager manager = PageNavigationManager.getInstance();
        // This activity receives video play requests while the pager fragment receives page
        // navigation callbacks; initializeFragments must run first or pageNaviCallback is null.
        manager.videoPlayCallback = this;
        manager.pageNaviCallback = mViewPagerFragment;
    }

    // Loading Indicator
    private void showLoadingIndicator(boolean show) {
        // Safe to call before onCreate finds the view; it does nothing then.
        if (pbLoadingIndicator == null) return;

        pbLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);

        // Bringing the indicator to the front keeps it above fragments added later, such as the
        // player.
        if (show) pbLoadingIndicator.bringToFront();
    }


    //Methods for PageNavigationManager.VideoPlayCallback
    @Override
    public void didStartAutoNextVideoPlay(CNBVideoItem videoItem, boolean isEndOfVideo) {
        LogUtils.d(TAG + "[FOCUS]", "didStartAutoNextVideoPlay()"+ "    isEndOfVideo: "+ isEndOfVideo);

        // Show discovery layer at the end of the video
        if (isEndOfVideo)
            mDiscoveryLayer.showDiscoveryLayer(null, 22000L);

    }

    @Override
    public void didDiscoveryLayerAppear() {
        if (mVideoPlayerFragment != null) mVideoPlayerFragment.didDiscoveryLayerAppear();
    }

    @Override
    public void onAppNeedToExit() {
        finish();
    }

    @Override
    public void handleViewPromptEvent(int eventType) {
        if (mVideoPlayerFragment != null) mVideoPlayerFragment.handleViewPromptEvent(eventType);
    }

    @Override
    public void requestVideoPlay(CNBVideoItem videoItem, CNBPageNode node, Integer rowIndex) {
        LogUtils.d(TAG, "requestVideoPlay");

        // The first request creates the player fragment, links it to the prompt manager, this
        // activity and the VPA helper, and puts it into the player container; later requests reuse
        // it through reloadVideoPlay.
        if (mVideoPlayerFragment == null) {
            mVideoPlayerFragment = VideoPlayerFragment
                    .newInstance(AppSettings.PLAYER_ID, videoItem, true);
            mViewPromptManager.setVideoPlayer(mVideoPlayerFragment);
            mVideoPlayerFragment.setVideoPlayerActivityInterfaceCallback(this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_video_player, mVideoPlayerFragment);
            // Allowing state loss lets the replace go through even after the activity's state has
            // been saved.
            ft.commitAllowingStateLoss();

            if (mVPA != null) mVPA.setVideoPlayerFragment(mVideoPlayerFragment);
        }
        else
            mVideoPlayerFragment.reloadVideoPlay(videoItem);

        // This is to update PlayState after the video fragment created
        PlayStateManager.getInstance().updatePlayStateForObservers();

        // Update the item list if needed
        if (node != null && rowIndex != null) {
            List<CNBBaseItem> list = mViewPagerFragment.getRowItems(node.getPageId(), rowIndex);
            if (list != null)
                CNBVideoPlaybackManager
                        .updateItemList(videoItem, list);
        }
    }

    //Methods for TabbarMenuFragment.Callback
    @Override
    public void didTabMenuChange(int tabIndex) {
        LogUtils.d(TAG, "didTabMenuChange tabIndex=" + tabIndex);
        // The tab index is mapped to a page ID, and navigation starts from that page.
        PageNavigationManager.getInstance().startPageNavigation(TabMenusUtil.getPageId(tabIndex));
    }

    //Methods for ViewPagerFragment.Callback
    @Override
    public void didStartFeedRequest(RowsFragment rowsFragment) {
        LogUtils.d(TAG, "didStartFeedRequest");

        // Turned off again by row feed arrival, feed failure, completed content load and load-more
        // results.
        showLoadingIndicator(true);
    }

    @Override
    public void didReceiveMainFeed(RowsFragment rowsFragment, List<? extends CNBBaseItem> curList) {
        // Call to update discoveryLayer for focus state when main feed received
        mDiscoveryLayer.updateDiscoveryLayerFocusWhenMainFeedReceive(rowsFragment);
    }

    @Override
    public void didReceiveRowFeed(int rowNo, ArrayObjectAdapter adapter,
                                  ViewPagerFragment viewPagerFragment) {

        // Dismiss retry dialog if it is visible
        mDialogs.dismissRetryDialog();
        showLoadingIndicator(false);
    }

    @Override
    public void onFeedRequestFailure(RowsFragment rowsFragment, String pageId, int resultCode) {
        LogUtils.d(TAG, "onFeedRequestFailure for " + pageId + "   resultCode : " + resultCode);

        // On failure the splash screen is hidden at once, without the minimum display time used in
        // completeLoadContents.
        mDialogs.hideSplashScreen();
        showLoadingIndicator(false);
        if (rowsFragment != null) {
            rowsFragment.displayErrorMessageIfThereIsNoData();
        }

        mDiscoveryLayer.onFeedRequestFailure(rowsFragment, resultCode);
    }


    @Override
    public void completeLoadContents(RowsFragment rowsFragment) {

        LogUtils.d(TAG, "completeLoadContents pageId=" + rowsFragment.mPageId);

        showLoadingIndicator(false);
        if (rowsFragment != null) rowsFragment.hideErrorMessage();

        // True only when the selected item is a deeplink item; a null selection leaves it false.
        boolean isDeepLinkFocused = false;
        if(rowsFragment.getSelectedItem()!= null && rowsFragment.getSelectedItem()
        instanceof CNBDeeplinkItem){
            isDeepLinkFocused = true;
        }
        mDiscoveryLayer.updateDiscoveryLayerFocusWhenCompleteLoadContents(rowsFragment, isDeepLinkFocused);

        // Keep the splash screen until at least 2 seconds after the activity started
        handleSplashScreenHide(2000);
    }

    /**
     * Hides the splash screen once delayMilliSeconds have passed since onCreate. Example with a
     * 2000 ms delay: called 500 ms after start, diff is 500 and the hide is posted 1500 ms later;
     * called 2500 ms after start, it hides at once; at exactly 2000 ms it posts with zero delay.
     */
    void handleSplashScreenHide(long delayMilliSeconds) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The absolute value keeps the difference non-negative even if the clock moved backwards.
        long diff = Math.abs(this.timeStartedActivity - currentTime);
        if (diff > delayMilliSeconds) {
            mDialogs.hideSplashScreen();
        } else {
            // Posted to the main looper because hiding the splash screen changes the UI.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialogs.hideSplashScreen();
                }
            }, delayMilliSeconds - diff);
        }
    }

    @Override
    public void onLoadMoreReceived() {
        showLoadingIndicator(false);
    }

    @Override
    public void onLoadMoreFailure() {
        showLoadingIndicator(false);
    }

    @Override
    public void onItemClicked(TabPageInterface tpi,
                              String selTabTitle, CNBComponentItem componentItem,
                              CNBBaseItem item, int colIndex, int selRowIndex) {

        // The now-playing component title is updated for every click, including banner clicks that
        // return early below.
        TrackingUtils.updateNowPlayingComponentTitleOnItemClicking(tpi.getPageId(), componentItem);

        if (item instanceof CNBSponsorBannerItem) {

            // A sponsor banner click is turned into a parameter map from its banner item; "type"
            // and "deeplinkUrl" are the keys read here.
            Map<String, String> param = SponsorAdManager.getInstance()
                                                        .getDeeplinkByBannerItem( (CNBSponsorBannerItem) item );

            // The pre-roll ad counter is reset only for a non-null type other than "live" when a
            // player exists.
            if (param.get("type") != null && !param.get("type").equals("live")
                    && mVideoPlayerFragment != null) {
                mVideoPlayerFragment.resetPrerollAdCounter();
            }

            // With a deeplink URL the banner acts as a link: the URL is executed as an intent, the
            // click is tracked, the discovery layer closes and normal page navigation is skipped;
            // without one, the banner goes through normal navigation below.
            if (param.get("deeplinkUrl") != null) {

                Intent intent = new Intent();
                intent.setData(Uri.parse(param.get("deeplinkUrl")));
                DeeplinkManager.getInstance().executeDeeplink(intent, getApplicationContext());

                // Track the sponsor banner click after handling the deeplink
                SponsorAdManager.getInstance().trackSponsorBannerAdClick((CNBSponsorBannerItem) item);

                mDiscoveryLayer.hideDiscoveryLayer();

                return;
            }
        }

        // The result is treated as bit flags: an exact match with the initial state hides the
        // discovery layer without tracking; any other value records tracking info and hides the
        // layer only when the playVideo bit is set, even with other bits also set.
        int pageNavi = PageNavigationManager.getInstance()
                        .startPageNavigationByItem(item, tpi.getPageId(), colIndex, selRowIndex);
        if (pageNavi == CNBNaviState.initial.getValue())
            mDiscoveryLayer.hideDiscoveryLayer();
        else {
            TrackingUtils.setTrackingInfoWhenItemClicked(tpi.getPageId(), item, selTabTitle);
            if ((pageNavi & CNBNaviState.playVideo.getValue()) == CNBNaviState.playVideo.getValue())
                mDiscoveryLayer.hideDiscoveryLayer();
        }
    }

    @Override
    public boolean onItemFocused(TabPageInterface tpi,
                                 CNBBaseItem selItem, int colIndex, int rowIndex) {
        LogUtils.d(TAG + " [FOCUS]", "onItemFocused(), row=" +rowIndex+ ", col="+colIndex);

        // Whether a focus change counts as handled is left entirely to the discovery layer.
        return mDiscoveryLayer.onItemFocused(tpi, colIndex, rowIndex);
    }

    @Override
    public void didFocusedRowIndexChanged(int newIndex) {
        mDiscoveryLayer.didFocusedRowIndexChanged(newIndex);
    }

    @Override
    public void pageHasBeenChanged(Fragment fragment, CNBPageNode rootNode, String curPageId) {
        // Without a root node there is nothing to update, so the discovery layer and coach marks
        // are left alone.
        if(rootNode == null){
            return;
        }

        LogUtils.d(TAG, "pageHasBeenChanged fragment.pageId = " + curPageId
                + "  currentPageId = " + rootNode.getPageId());

        // Call to update discoveryLayer for focus state after the page has been changed
        mDiscoveryLayer.updateDiscoveryLayerFocusWhenPageHasBeenChanged(rootNode, curPageId);

        // Coach marks, absent on portal devices, are told whether the discovery layer is visible
        // after the page change.
        if (mCoachMark != null) mCoachMark.didPageChange(mDiscoveryLayer.isDiscoveryLayerVisible());
    }

}
