/*
 * Connects this app to the shared OTT page-navigation engine. A single, lazily created instance
 * fetches the app's CNBPageNaviManagerOTT and registers itself as its delegate. It then forwards
 * lifecycle, deeplink, back-button and feed calls to the engine. The engine answers through the
 * CNBPageNaviOTTCallback methods, which this class passes on to two public listener fields:
 * Callback for page changes, feeds and preferred-video lookups, and VideoPlayCallback for
 * playback. A preferred-video lookup writes the start position, deeplink slug and belsario flag
 * into the chosen video item's userInfo map, and pageNavi_PlayVideo later reads that map back.
 */
package com.caldelin.ott.controllers.pagenavi;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkType;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager;
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviManagerOTT;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviOTTCallback;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPreferredVideo;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode;
import com.caldelin.ott.models.videoplayer.VideoPlayerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the engine's delegate, so every engine event for the lifetime of this instance arrives
 * through the overridden pageNavi_ methods below.
 */
public class PageNavigationManager implements CNBPageNaviOTTCallback {
    private static final String TAG = "PageNavigationManager";

    /**
     * Set only in initializeNaviManager, and only when the app is a CNBAppOTT whose manager is the
     * OTT type. The forwarding methods below dereference it directly, so they rely on that
     * condition having held.
     */
    private CNBPageNaviManagerOTT naviManager;

    /**
     * Must be set before the engine asks for feed injection, removal or row lookups, because those
     * callbacks call it without a null check. The other callbacks skip it when it is null.
     */
    public Callback pageNaviCallback;
    public VideoPlayCallback videoPlayCallback;

    /**
     * Shared by every static helper here, including findPageNode and TabMenusUtil.
     * resetPageNavigation clears it.
     */
    private static PageNavigationManager singletonInstance;

    public static PageNavigationManager getInstance() {
        if (singletonInstance == null) {
            // Assigned before initialization because initializeNaviManager calls findPageNode,
            // which goes back through getInstance. Without this order, that inner call would see
            // null and build a second instance.
            singletonInstance = new PageNavigationManager();
            singletonInstance.initializeNaviManager();
        }

        return singletonInstance;
    }

    /**
     * Searches below the engine's root node. It returns null for a null id, a missing root or no
     * match. The first call also creates and initializes the singleton.
     */
    public static CNBPageNode findPageNode(String pageId) {
        if (pageId == null) return null;

        CNBPageNode targetPageNode = null;
        CNBPageNode rootNode = getInstance().getPageNaviManager().getRootNode();
        if (rootNode != null) {
            CNBPageNode pageNode = rootNode.findChildNode(pageId);
            if (pageNode != null) {
                targetPageNode = pageNode;
            }
        }

        return targetPageNode;
    }

    /**
     * Does nothing for a null or unknown id. The url is stored as given, including null.
     */
    public void resetPageNodeUrl(String pageId, String url) {
        if (pageId == null) return;

        CNBPageNode pageNode = PageNavigationManager.findPageNode(pageId);
        if (pageNode == null) return;
        pageNode.setFeedUrl(url);
    }

    /**
     * Clears only the static reference. The next getInstance call builds a new object and reruns
     * initializeNaviManager, so any listeners set on the old object must be set again.
     */
    public void resetPageNavigation() {
        singletonInstance = null;
    }

    // -----------------------------------------------------------------------------------------------
    // Navigation Manager

    public void applicationDidBecomeActive(Map<String, Object> userInfo) {
        naviManager.applicationDidBecomeActive(userInfo);
    }

    public void applicationWillResignActive() {
        naviManager.applicationWillResignActive();
    }

    public void startPageNavigation(String pageId) {
        LogUtils.i(TAG, "startPageNavigation(), PageId=" + pageId);

        naviManager.startPageNavigation(pageId);
    }

    public int startPageNavigationByItem(CNBBaseItem item, String itemPageId, Integer rowIndex, Integer componentIndex) {
        LogUtils.i(TAG, "startPageNavigationByItem(), item=" + item);

        return naviManager.startPageNavigationByItem(item, itemPageId, rowIndex, componentIndex);
    }

    /**
     * A null pageId is logged and stops here without reaching the engine.
     */
    public void feedHasBeenUpdated(String pageId, String updatedUrlString) {
        LogUtils.i(TAG, "feedHasBeenUpdated.  pageId: " + pageId + ", url: " + updatedUrlString);

        if (pageId == null) {
            LogUtils.d(TAG, "  -- pageId is null");
            return;
        }

        naviManager.feedHasBeenUpdated(pageId, updatedUrlString);
    }

    public void executeDeepLink(String deeplinkUrlString) {
        LogUtils.i(TAG + " [FOCUS]", "executeDeepLink(), NowPlaying PageId=" + getNowPlayingPageId() + ",    deeplink url: " + deeplinkUrlString);

        naviManager.executeDeepLink(deeplinkUrlString);
    }

    public void onClickedBackButton() {
        naviManager.executeBackButtonProcess();
    }

    public String getCurrentPageId() {
        return naviManager.getCurrentPageId();
    }

    public CNBPageNode getCurrentPageNode() {
        return naviManager.getCurrentPageNode();
    }

    public boolean isFirstNavigation() {
        return naviManager.isFirstNavigtion();
    }

    public boolean isCurrentFirstPage() {
        return naviManager.isCurrentFirstPage();
    }

    public boolean isCurrentPageFromBackButton() {
        return naviManager.isCurrentPageFromBackButton();
    }

    public void resetIsCurrentPageFromBackButton() {
        naviManager.resetIsCurrentPageFromBackButton();
    }

    public CNBPageNode getNowPlayingPageNode() {
        return naviManager.getNowPlayingPageNode();
    }

    /**
     * Returns null when the engine reports no now-playing page.
     */
    public String getNowPlayingPageId() {
        CNBPageNode pageNode = getNowPlayingPageNode();
        if (pageNode == null) {
            return null;
        }
        return pageNode.getPageId();
    }

    public Integer getNowPlayingRowIndex() {
        return naviManager.getNowPlayingRowIndex();
    }

    public CNBVideoItem getNowPlayingVideoItem() {
        return naviManager.getNowPlayingVideoItem();
    }

    public void refreshFeedIfItHasBeenExpired() {
        naviManager.refreshFeedIfItHasBeenExpired();
    }

    /**
     * Asks the app to create its navigation manager, then keeps it only if it is the OTT type.
     * This object becomes its delegate, and the news tab's node becomes the single-VOD target
     * page.
     */
    private void initializeNaviManager() {
        LogUtils.d(TAG, "initializeNaviManager");
        CNBApp cnbApp = CNBAppManager.getApp();

        if (cnbApp instanceof CNBAppOTT) {
            CNBAppOTT cnbAppOTT = (CNBAppOTT) cnbApp;
            cnbAppOTT.initialzePageNaviManager(null);
            CNBPageNaviManager naviManager = cnbAppOTT.getPageNavManager();
            if (naviManager instanceof CNBPageNaviManagerOTT) {
                this.naviManager = (CNBPageNaviManagerOTT) naviManager;
                this.naviManager.setDelegate(this);
                // The enum constant name, "tabNews", doubles as the page id. If no node has that
                // id, findPageNode returns null and null is set as the target.
                String tabId = TabMenusUtil.TabMenus.tabNews.toString();
                this.naviManager.setSingleVODTargetPageNode(findPageNode(tabId));
            }
        }
    }

    // -----------------------------------------------------------------------------------------------
    //  Navigator Callbacks

    @Override
    public void pageNavi_Started() {
    }

    @Override
    public void pageNavi_Ended() {
    }

    @Override
    public void pageNavi_Error() {
    }

    /**
     * Forward navigation: isPrevious is false, and the engine's deeplink flag goes into the
     * listener's fourth argument.
     */
    @Override
    public void pageNavi_GotoNewPage(CNBPageNode pageNode, CNBBaseItem managedItem, boolean deeplinkNavigation) {
        LogUtils.i(TAG + " [FOCUS]", "pageNavi_GotoNewPage(), PageId=" + pageNode.getPageId() + ", NowPlaying rowIndex:" + getNowPlayingRowIndex());

        if (pageNaviCallback != null) {
            boolean isPrevious = false;
            pageNaviCallback.requestChangePage(pageNode, managedItem, isPrevious, deeplinkNavigation);
        }
    }

    /**
     * Back navigation: no managed item is passed, isPrevious is true and the fourth argument is
     * always true. previousHistoryNode is not used.
     */
    @Override
    public void pageNavi_GotoPrevPage(CNBPageNode pageNode, CNBVisitHistoryNode previousHistoryNode) {
        LogUtils.i(TAG + " [FOCUS]", "pageNavi_GotoPrevPage(), PageId=" + pageNode.getPageId());

        if (pageNaviCallback != null) {
            CNBBaseItem currentLiveItem = null;
            boolean isPrevious = true;
            boolean animated = true;
            pageNaviCallback.requestChangePage(pageNode, currentLiveItem, isPrevious, animated);
        }
    }

    @Override
    public void pageNavi_GotoExit() {

    }

    /**
     * Relays the engine's request to reload a page's feed. The listener fetches it, for example
     * from pageNode.getFeedUrl().
     */
    @Override
    public void pageNavi_FeedNeedToBeUpdated(CNBPageNode pageNode) {
        LogUtils.i(TAG + " [FOCUS]", "pageNavi_FeedNeedToBeUpdated(), PageId=" + pageNode.getPageId() + "  feedUrl = " + pageNode.getFeedUrl());

        if (pageNaviCallback != null) {
            pageNaviCallback.requestFeed(pageNode);
        }
    }

    /**
     * Only a CNBDeeplinkItem supplies an inject URL; any other item, or null, sends null. The
     * listener is called without a null check.
     */
    @Override
    public void pageNavi_FeedNeedToBeInjected(CNBPageNode pageNode, int position, CNBBaseItem managedItem) {
        LogUtils.i(TAG, "pageNavi_FeedNeedToBeInjected(), PageId=" + pageNode.getPageId());

        String injectUrlString = null;

        if (managedItem instanceof CNBDeeplinkItem) {
            CNBDeeplinkItem deeplinkItem = (CNBDeeplinkItem) managedItem;
            injectUrlString = deeplinkItem.getUrlString();
        }

        pageNaviCallback.requestInjectedFeed(pageNode, position, injectUrlString);
    }

    @Override
    public void pageNavi_InjectedFeedNeedToBeRemoved(CNBPageNode pageNode, int position) {
        LogUtils.i(TAG, "pageNavi_InjectedFeedNeedToBeRemoved(), PageId=" + pageNode.getPageId());
        pageNaviCallback.injectedFeedNeedToBeRemoved(pageNode, position);
    }

    /**
     * Returns null at once when no Callback is set. Otherwise it derives playback hints from a
     * deeplink item, lets the listener choose the video by slug, and then writes the hints into
     * that video's userInfo.
     */
    @Override
    public CNBPreferredVideo pageNavi_getPreferredVideo(CNBPageNode pageNode, CNBBaseItem managedItem) {
        CNBPreferredVideo preferredVideoItem = null;

        if (pageNaviCallback == null) return preferredVideoItem;

        // Defaults for a request that does not come from a deeplink: start at 0, no slug and the
        // belsario flag false.
        int startPos = 0;
        String playUrl = null;
        boolean isBelsarioVideoStart = false;
        String deeplinkSlug = null;

        if (managedItem instanceof CNBDeeplinkItem) {
            CNBDeeplinkItem deeplinkItem = (CNBDeeplinkItem) managedItem;
            deeplinkSlug = deeplinkItem.getSlug();
            // A null start position becomes 0, and a start position of 90 stays 90. The value is
            // auto-unboxed from Integer into the int startPos.
            startPos = (deeplinkItem.getStartPosition()) != null ? deeplinkItem.getStartPosition() : 0;
            if (deeplinkItem.getDeeplinkType() != null) {
                // The flag is true only for the belsario deeplink type. A null type counts as false.
                isBelsarioVideoStart = (deeplinkItem.getDeeplinkType() == CNBDeeplinkType.belsario) ? true : false;
            } else {
                isBelsarioVideoStart = false;
            }
            playUrl = deeplinkItem.getPlayUrl();

            LogUtils.d(TAG, "  -- startPosition=" + startPos + ", playUrl=" + playUrl + ", isBelsarioVideoStart=" + isBelsarioVideoStart);
        }

        LogUtils.i(TAG, "pageNavi_getPreferredVideo(), PageId=" + pageNode.getPageId() + ", NowPlaying rowIndex:" + getNowPlayingRowIndex() + ", componentSlug: " + deeplinkSlug);

        // For a request that is not a deeplink, deeplinkSlug is null here, so the listener picks
        // without a slug.
        preferredVideoItem = pageNaviCallback.getPreferredVideoItem(pageNode, deeplinkSlug);
        if (preferredVideoItem != null) {
            CNBVideoItem videoItem = preferredVideoItem.getVideoItem();
            if (videoItem != null) {
                Map<String, Object> userInfo = videoItem.getUserInfo();
                // Creates a map when the item has none. setUserInfo stores it afterwards so the
                // values are kept either way.
                if (userInfo == null) {
                    userInfo = new HashMap<>();
                }
                // "startPos" is written on every call, 0 included. For example, a belsario
                // deeplink with start position 90 leaves startPos=90, deeplinkSlug=its slug and
                // isBelsarioVideoStart=true. A request that is not a deeplink writes startPos=0
                // and isBelsarioVideoStart=false and leaves any earlier deeplinkSlug in place.
                userInfo.put("startPos", new Integer(startPos));
                if (deeplinkSlug != null) {
                    userInfo.put("deeplinkSlug", deeplinkSlug);
                }
                userInfo.put("isBelsarioVideoStart", isBelsarioVideoStart);
                videoItem.setUserInfo(userInfo);
            }
        }

        return preferredVideoItem;
    }

    /**
     * Fallback when the engine has no preferred video: a live item from VideoPlayerManager, with
     * -1 for both the row and the component index instead of a position on the page.
     */
    @Override
    public CNBPreferredVideo pageNavi_getDefaultVideo() {
        // Create Default Video Item (Linear Live)

        CNBVideoItem defaultVideoItem = VideoPlayerManager.getInstance().createCBSNLIVEItem();
        Integer defaultVideoRowIndex = -1;
        Integer defaultVideoComponentIndex = -1;
        CNBPreferredVideo preferredVideo = new CNBPreferredVideo(defaultVideoItem, defaultVideoRowIndex, defaultVideoComponentIndex);

        return preferredVideo;
    }

    /**
     * Called without a null check, so pageNaviCallback must already be set.
     */
    @Override
    public int pageNavi_getRowIndexByVideoItem(CNBPageNode pageNode, CNBVideoItem nowPlayingVideoItem) {
        return pageNaviCallback.getRowIndexByVideoItem(pageNode, nowPlayingVideoItem);
    }

    /**
     * The play listener runs first, for every video type. pageNaviCallback then gets
     * didVideoPlayRequested only for videos that are not DVR, so a DVR item reaches only
     * videoPlayCallback.
     */
    @Override
    public void pageNavi_PlayVideo(CNBVideoItem videoItem, CNBPageNode pageNode, Integer videoRowIndex, Integer videoComponentIndex) {
        LogUtils.d(TAG, "pageNavi_PlayVideo : title: " + videoItem.getItemTitle() + ",   NowPlaying pageId:" + pageNode.getPageId() + ", NowPlaying rowIndex:" + videoRowIndex + ", slug=" + videoItem.getSlug());

        if (videoItem.getVideoType() == CNBVideoType.dvr) {
            LogUtils.d(TAG, "  -- playing DVR url=" + videoItem.getVideoUrl() + ", slug=" + videoItem.getSlug());
            if ((videoItem.getUserInfo() != null) && videoItem.getUserInfo().containsKey("startPos")) {
                    // The cast expects an Integer, which is what pageNavi_getPreferredVideo stores
                    // under "startPos".
                    LogUtils.d(TAG, "  -- starting  at " + (Integer) videoItem.getUserInfo().get("startPos"));
            }
        }

        if (videoPlayCallback != null) {
            videoPlayCallback.requestVideoPlay(videoItem, pageNode, videoRowIndex);
        }

        if ((pageNaviCallback != null) && (videoItem.getVideoType() != CNBVideoType.dvr)) {
            pageNaviCallback.didVideoPlayRequested(videoItem, pageNode, videoRowIndex);
        }
    }

    @Override
    public void pageNavi_degugLog(String logString) {
    }

    /**
     * Returns null if initializeNaviManager did not find an OTT manager.
     */
    public CNBPageNaviManagerOTT getPageNaviManager() {
        return naviManager;
    }


    // ---------------------------------------------------------------------------------------------
    //  Callback interface
    public interface Callback {
        void requestFeed(CNBPageNode pageNode);
        void requestInjectedFeed(CNBPageNode pageNode, int insertIndex, String injectUrlString);
        void injectedFeedNeedToBeRemoved(CNBPageNode pageNode, int position);
        /**
         * The last argument carries the deeplink flag for forward navigation and is always true
         * for back navigation.
         */
        void requestChangePage(CNBPageNode pageNode, CNBBaseItem currentManagedItem, Boolean isPreviousPageNavi, Boolean gotoPage);
        void didVideoPlayRequested(CNBVideoItem videoItem, CNBPageNode pageNode, Integer videoRowIndex);
        CNBPreferredVideo getPreferredVideoItem(CNBPageNode pageNode, String componentSlug);
        int getRowIndexByVideoItem(CNBPageNode pageNode, CNBVideoItem baseItem);
    }

    /**
     * Receives every play request, DVR included, before pageNaviCallback hears about it.
     */
    public interface VideoPlayCallback {
        void requestVideoPlay(CNBVideoItem videoItem, CNBPageNode pageNode, Integer rowIndex);
    }
}
