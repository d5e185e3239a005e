/*
 * Defines the abstract state contract for the home screen: page rows and loading flags, video
 * selection and playback status, carousel layout and player display values, each supplied by a
 * subclass. The concrete part holds screen flags and nullable Kotlin function callbacks that the
 * screen registers and later reads back through getters. HomeVideoActions, for one, drives the
 * autoplay flag only through setAutoplayEnabled and isAutoplayEnabled, so a subclass's setter and
 * getter for a value have to agree. The static playVideo bridge resolves a default summary
 * argument before calling selectVideo.
 */
package app.home;

import app.activevideo.ActiveVideoManager;

import app.activevideo.VideoSummary;

import androidx.leanback.widget.OnItemViewClickedListener;

import androidx.leanback.widget.ListRow;

import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.LiveData;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;
import kotlin.Unit;

import com.renvivex.common.data.entities.page.items.CircleTagItem;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.PromoLinkItem;
import com.renvivex.commonui.widgets.carousel.CarouselView;
import com.renvivex.commonui.widgets.home.HomeView;

import signin.AuthStatusViewModel;

import app.carousel.HeroCarouselController;

import app.video.item.ChannelKey;
import app.video.item.VideoItem;

import calrevan.ViewHolderBase;

import tv.belsario.screen.api.messages.VideoInfo;

import app.refresh2.ClickListener;
import app.refresh2.DismissListener;

import playback.filter.VideoPlayer2;
import playback.filter.VideoSelectionTrigger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import player.PlayerCommandListener;

import java.util.List;

/**
 * HomeItemListener's four methods are not implemented here, so a concrete subclass supplies them
 * along with every abstract member below.
 */
public abstract class HomeViewModel extends AuthStatusViewModel implements HomeItemListener, PlaybackCallbacks {
    /**
     * Returned as MutableLiveData, so holders of this reference can write the loading flag as well
     * as observe it.
     */
    public abstract MutableLiveData<Boolean> getIsLoadingLiveData();
    public abstract LiveData<Boolean> getRowsAvailable();
    public abstract List<ChannelKey> getPageItems();
    public abstract boolean isSwimlaneVisibleValue();
    public abstract boolean isSwimlaneLoading();
    public abstract void setSwimlaneLoading(boolean value);
    public abstract List<ListRow> getRows();
    public abstract CharSequence getPageTitle();
    public abstract void setPageTitle(String value);
    public abstract String getPageId();

    public abstract boolean isVideoVisible();
    public abstract boolean isPlaybackVisible();
    public abstract boolean isFullscreenVideoMode();
    public abstract boolean isFullscreenRequestedValue();
    public abstract boolean isVideoInfoAvailable();
    public abstract boolean isVideoPlayable();
    public abstract boolean isVideoPlayableNow();
    public abstract boolean isFullscreenAllowed();
    public abstract boolean isAdEnabled();
    public abstract boolean isAutoplayEnabled();
    public abstract boolean isPlaybackEnabled();
    public abstract boolean isCastConnected();
    public abstract boolean isNavigatingBack();
    public abstract boolean isPlayerActive();

    public abstract void setVideoPlayable(boolean value);
    public abstract void setAutoplayEnabled(boolean value);
    public abstract void setCastConnected(boolean value);
    public abstract void setFullscreenLocked(boolean value);
    public abstract void saveVideoToRestore();
    public abstract void selectLiveItem(String id, String title, VideoSelectionTrigger trigger);
    /**
     * Target of the static playVideo bridge below, which may pass a null summary when the default
     * is used.
     */
    public abstract void selectVideo(String itemId, VideoItem item, VideoSelectionTrigger trigger, VideoSummary summary);
    public abstract void setVideoIndex(int value);
    public abstract int getVideoIndex();
    public abstract void setVideoPageIndex(int value);
    public abstract int getSelectedIndex();
    public abstract void setVideoPageId(String value);
    public abstract String getVideoPageName();
    public abstract void setVideoFilePathInternal(String value);
    public abstract String getVideoFilePath();
    public abstract void setVideoFilePath(String value);
    public abstract void setVideoItemSubtitle(String value);
    public abstract void setVideoPageSubtitle(String value);
    public abstract void setVideoItemId(String value);
    public abstract String getVideoItemId();
    public abstract void restoreFromVideoInfo(VideoInfo info);
    public abstract void setVideoSubtitle(String value);
    public abstract String getVideoSubtitle();
    public abstract void setVideoTitle(CharSequence value);
    public abstract void setVideoItemTitle(CharSequence value);
    public abstract CharSequence getVideoTitle();
    public abstract VideoItem getCurrentVideoItem();
    public abstract long getProgress();
    public abstract void setDuration(long value);
    public abstract long getDuration();
    public abstract void setPlaybackRequested(boolean value);
    public abstract void setPlaybackComplete(boolean value);
    public abstract boolean isVideoLoading();
    public abstract boolean isPlaybackPaused();
    public abstract void requestFullscreenVideoMode();

    public abstract void onLoginRequired();
    public abstract void onVideoStop();
    public abstract void onVideoPause();
    public abstract void onPlaybackFinished();
    public abstract void onVideoResume();
    public abstract void onVideoRelease();
    public abstract void onViewStarted();
    public abstract void onViewStopped();
    public abstract void onFinishActivity(androidx.fragment.app.FragmentActivity activity);

    public abstract RecyclerView.OnScrollListener getScrollListener();
    /**
     * Plain field with no synchronization, false until setStarted(true); the getter and setter
     * only read and write it.
     */
    private boolean started;

    public final boolean getStarted() {
        return started;
    }

    public final void setStarted(boolean value) {
        started = value;
    }

    public abstract HomeView.Mode getMode();

    /**
     * Null until setHomeItemsListener is called; the getter returns whatever was last set,
     * including null.
     */
    private ClickListener homeItemsListener;

    public final ClickListener getHomeItemsListener() {
        return homeItemsListener;
    }

    public final void setHomeItemsListener(ClickListener listener) {
        this.homeItemsListener = listener;
    }

    /**
     * This and the callback fields below are Kotlin function objects that stay null until set, so
     * a caller has to check for null before invoking one.
     */
    private Function0<Unit> onPlaybackStarted;

    public final Function0<Unit> getOnPlaybackStarted() { return onPlaybackStarted; }

    public final void setOnPlaybackStarted(Function0<Unit> onPlaybackStarted) {
        this.onPlaybackStarted = onPlaybackStarted;
    }

    private Function0<Unit> onStartClick;

    /** The access token of the stream playing last; null until one arrives. */
    private String authToken;

    public final String getAuthToken() {
        return authToken;
    }

    public final void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public final Function0<Unit> getOnStartClick() {
        return onStartClick;
    }

    public final void setOnStartClick(Function0<Unit> listener) {
        this.onStartClick = listener;
    }
    /**
     * Stored with a super wildcard so a handler for any supertype of PromoLinkItem can be set; the
     * getter's cast to the exact type is unchecked but holds at run time, because such a handler
     * accepts any PromoLinkItem and generics are erased. The same pattern repeats for the other
     * typed callbacks.
     */
    private Function1<? super PromoLinkItem, Unit> onPromoClick;
    public final Function1<PromoLinkItem, Unit> getOnPromoClick() { return (Function1<PromoLinkItem, Unit>)this.onPromoClick; }

    public final void setOnPromoClick(Function1<? super PromoLinkItem, Unit> listener) { this.onPromoClick = listener; }

    /**
     * Arguments arrive with the String first, then the LiveItem.
     */
    private Function2<? super String, ? super LiveItem, Unit> onLiveItemClick;
    public final Function2<String, LiveItem, Unit> getOnLiveItemClick() { return (Function2<String, LiveItem, Unit>) this.onLiveItemClick; }
    public final void setOnLiveItemClick(Function2<? super String, ? super LiveItem, Unit> listener) { this.onLiveItemClick = listener; }

    public abstract MutableLiveData<Boolean> getIsLiveVideo();

    /**
     * Unlike onLiveItemClick, the item comes first and the String second, here and in
     * onCircleTagClick.
     */
    private Function2<? super LeagueTagItem, ? super String, Unit> onLeagueTagClick;
    public final Function2<LeagueTagItem, String, Unit> getOnLeagueTagClick() { return (Function2<LeagueTagItem, String, Unit>) onLeagueTagClick; }
    public final void setOnLeagueTagClick(Function2<? super LeagueTagItem, ? super String, Unit> listener) { this.onLeagueTagClick = listener; }

    private Function2<? super CircleTagItem, ? super String, Unit> onCircleTagClick;
    public final Function2<CircleTagItem, String, Unit> getOnCircleTagClick() { return (Function2<CircleTagItem, String, Unit>) this.onCircleTagClick; }
    public final void setOnCircleTagClick(Function2<? super CircleTagItem, ? super String, Unit> listener) { this.onCircleTagClick = listener; }

    public abstract boolean isBackgroundPlayingValue();

    public abstract void setBackgroundPlaying(boolean value);

    public abstract void setOnHomeItemClick(Function1<? super VideoItem, Unit> listener);

    /**
     * Takes no arguments, like onStartClick.
     */
    private Function0<Unit> onHeaderClick;

    /** Sign-in rows: each gets whether that sign-in is already done. */
    private Function1<? super Boolean, Unit> aaSignInHandler;
    private Function1<? super Boolean, Unit> mvpdSignInHandler;
    /**
     * customerSupportHandler and legalNoticeHandler take no arguments, unlike the two sign-in
     * handlers above.
     */
    private Function0<Unit> customerSupportHandler;
    private Function0<Unit> legalNoticeHandler;

    public final Function1<Boolean, Unit> getAaSignInHandler() { return (Function1<Boolean, Unit>) aaSignInHandler; }
    public final void setAaSignInHandler(Function1<? super Boolean, Unit> handler) { aaSignInHandler = handler; }
    public final Function1<Boolean, Unit> getMvpdSignInHandler() { return (Function1<Boolean, Unit>) mvpdSignInHandler; }
    public final void setMvpdSignInHandler(Function1<? super Boolean, Unit> handler) { mvpdSignInHandler = handler; }
    public final Function0<Unit> getCustomerSupportHandler() { return customerSupportHandler; }
    public final void setCustomerSupportHandler(Function0<Unit> handler) { customerSupportHandler = handler; }
    public final Function0<Unit> getLegalNoticeHandler() { return legalNoticeHandler; }
    public final void setLegalNoticeHandler(Function0<Unit> handler) { legalNoticeHandler = handler; }

    public final Function0<Unit> getOnHeaderClick() {
        return this.onHeaderClick;
    }
    public final void setOnHeaderClick(Function0<Unit> listener) { this.onHeaderClick = listener; }

    /**
     * Receives an Integer, a String array and a String in that order; its getter cast follows the
     * same reasoning as onPromoClick.
     */
    private Function3<? super Integer, ? super String[], ? super String, Unit> onPermissionResult;
    public final Function3<Integer, String[], String, Unit> getOnPermissionResult() { return (Function3<Integer, String[], String, Unit>) this.onPermissionResult; }
    public final void setOnPermissionResult(Function3<? super Integer, ? super String[], ? super String, Unit> listener) { this.onPermissionResult = listener; }

    /**
     * Both captions callbacks take a single Boolean and are set and read independently of each
     * other.
     */
    private Function1<? super Boolean, Unit> onCaptionsStateChanged;
    public final Function1<Boolean, Unit> getOnCaptionsStateChanged() { return (Function1<Boolean, Unit>) this.onCaptionsStateChanged; }
    public final void setOnCaptionsStateChanged(Function1<? super Boolean, Unit> listener) { this.onCaptionsStateChanged = listener; }

    private Function1<? super Boolean, Unit> onCaptionsVisibilityChanged;
    public final Function1<Boolean, Unit> getOnCaptionsVisibilityChanged() { return (Function1<Boolean, Unit>) this.onCaptionsVisibilityChanged; }
    public final void setOnCaptionsVisibilityChanged(Function1<? super Boolean, Unit> listener) { this.onCaptionsVisibilityChanged = listener; }

    /**
     * Both active-video callbacks receive the ActiveVideoManager itself rather than a single
     * video.
     */
    private Function1<? super ActiveVideoManager, Unit> onActiveVideoSelected;
    public final Function1<ActiveVideoManager, Unit> getOnActiveVideoSelected() {
        return (Function1<ActiveVideoManager, Unit>) this.onActiveVideoSelected;
    }
    public final void setOnActiveVideoSelected(Function1<? super ActiveVideoManager, Unit> listener) {
        this.onActiveVideoSelected = listener;
    }

    private Function1<? super ActiveVideoManager, Unit> onActiveVideoChanged;

    public final Function1<ActiveVideoManager, Unit> getOnActiveVideoChanged() { return (Function1<ActiveVideoManager, Unit>) this.onActiveVideoChanged; }

    public final void setOnActiveVideoChanged(Function1<? super ActiveVideoManager, Unit> listener) { this.onActiveVideoChanged = listener; }
    public abstract void onPlayRequested();
    public abstract Pair<Integer, Integer> getCarouselPageRange();
    public abstract void setVideoFullscreen(boolean fullscreen);

    // Default-argument bridge: bit 8 of the mask leaves the summary out
    public static void playVideo(HomeViewModel viewModel, String itemId, VideoItem item, VideoSelectionTrigger trigger, VideoSummary summary, int mask, Object marker) {
        // A non-null marker means the call arrived as a super call with defaults, which this
        // bridge rejects with UnsupportedOperationException instead of dispatching.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playVideo");
        } else {
            // Only the value 8 is tested: mask 8 or 12 drops the passed summary to null, while
            // mask 0 or 4 keeps it.
            if ((mask & 8) != 0) {
                summary = null;
            }

            // The other arguments pass through unchanged; what selection does is up to the
            // subclass's selectVideo.
            viewModel.selectVideo(itemId, item, trigger, summary);
        }
    }

    public abstract String getSearchQuery();
    public abstract boolean isCarouselVisible();

    /**
     * Fixed per instance and never reassigned, so the getter always returns "home_page".
     */
    private final String homePageKey = "home_page";
    public final String getHomePageKey() {
        return this.homePageKey;
    }

    public abstract CarouselView.RotationListener getCarouselPositionListener();
    public abstract int getCarouselSize();
    public abstract int getCarouselPosition();
    public abstract int getCarouselSpacing();
    public abstract int getCarouselPaddingEnd();
    public abstract boolean isNoMatchText();
    public abstract OnItemViewClickedListener getItemClickListener();
    public abstract ViewHolderBase getCarouselAdapter();
    public abstract CarouselView.ChangeListener getCarouselInteractionListener();
    public abstract HomeView.CaptionsStateListener getControlsVisibilityListener();
    public abstract boolean isBackgroundPlaying();

    public abstract void setPageId(String pageId);
    public abstract void setSearchActive(boolean active);
    public abstract HeroCarouselController getBackgroundVideoController();
    /**
     * Typed as HomeView.ModeTransitionListener, the same type addModeListener and
     * removeModeListener accept.
     */
    public abstract HomeView.ModeTransitionListener getModeListener();
    /**
     * Typed as PlayerCommandListener, the command interface HomeVideoActions also implements, so
     * either can receive pause, seek, stop and the other commands.
     */
    public abstract PlayerCommandListener getCastSessionListener();
    public abstract HomeView.Mode getHomeViewStateLiveValue();
    public abstract DismissListener getPlaybackListener();
    public abstract VideoPlayer2 getVideoPlayer();
    public abstract void refreshHome();
    public abstract boolean isPreviewBlocked();
    public abstract void setCountdownVisible(boolean visible);
    public abstract void setRetryVisible(boolean visible);
    public abstract boolean isCountdownActive();
    public abstract void setCountdownText(String text);

    // Screen state the home fragment sets around its navigations and key handling.
    private boolean inputBlocked;
    /**
     * homeVisible and rowsSelectable start true, while inputBlocked starts false, selectedRowId 0
     * and sourceKey null until set.
     */
    private boolean homeVisible = true;
    private boolean rowsSelectable = true;
    private int selectedRowId;
    private String sourceKey;
    /**
     * Settings and autoplay-request callbacks stay null until set, like the other callback fields.
     */
    private Function0<Unit> onSettingsClick;
    private Function0<Unit> onAutoplayRequested;
    /**
     * Starts at false rather than empty, so an observer attached before any write still receives a
     * value; the getter hands out this same instance, letting callers write it.
     */
    private final MutableLiveData<Boolean> upcomingEnabled = new MutableLiveData<>(false);

    public final boolean getInputBlocked() { return inputBlocked; }
    public final void setInputBlocked(boolean value) { inputBlocked = value; }
    public final boolean getHomeVisible() { return homeVisible; }
    public final void setHomeVisible(boolean value) { homeVisible = value; }
    public final boolean getRowsSelectable() { return rowsSelectable; }
    public final void setRowsSelectable(boolean value) { rowsSelectable = value; }
    public final int getSelectedRowId() { return selectedRowId; }
    public final void setSelectedRowId(int value) { selectedRowId = value; }
    public final String getSourceKey() { return sourceKey; }
    public final void setSourceKey(String value) { sourceKey = value; }
    public final Function0<Unit> getOnSettingsClick() { return onSettingsClick; }
    public final void setOnSettingsClick(Function0<Unit> listener) { onSettingsClick = listener; }
    public final Function0<Unit> getOnAutoplayRequested() { return onAutoplayRequested; }
    public final void setOnAutoplayRequested(Function0<Unit> listener) { onAutoplayRequested = listener; }
    public final MutableLiveData<Boolean> getUpcomingEnabled() { return upcomingEnabled; }

    /** The state the media session's controls drive: this view model. */
    public final HomeViewModel getMediaState() { return this; }

    public abstract void onDontAskAgain();

    public abstract void handlePlaybackEvent(events.PlaybackEvent event);

    public abstract int getHistorySize();

    public abstract void showPreviousMode();

    public abstract void showDefault();

    // What the home binding pushes into HomeView besides the members above.
    public abstract String getEventCountdownValue();
    /**
     * Each value here comes from the subclass; boxed returns such as getRowsState can be null by
     * type, while the primitive ones cannot.
     */
    public abstract boolean isEventCountdownEnabled();
    public abstract String getEventCountdownTitle();
    public abstract boolean isMvpdLogoVisible();
    public abstract String getMvpdLogoUrl();
    public abstract int getHeroCarouselState();
    public abstract CharSequence getRowTitleOnVideoPlayer();
    public abstract boolean getVideoPlayerState();
    public abstract String getAdTimeRemaining();
    public abstract boolean isHeroCarouselFocused();
    public abstract DismissListener getFullscreenTimerExpiredCallback();
    public abstract long getVideoPlayerProgress();
    public abstract boolean isCaptionsEnabled();
    public abstract String getVideoPlayerRating();
    public abstract int getBrowseModeTimeout();
    public abstract boolean isVideoPlayerControlsVisible();
    public abstract boolean isVideoPlayerNowPlayingEnabled();
    public abstract ClickListener getOnExitRequestListener();
    public abstract boolean isIdleToFullscreenEnabled();
    public abstract boolean isVideoPlayerLiveIndicatorEnabled();
    public abstract String getVideoPlayerUpNextTitle();
    public abstract boolean isVideoPlayerUpNextEnabled();
    /**
     * A pair of boxed Integers, so either element can be null by type; the same holds for
     * getCarouselPageRange.
     */
    public abstract Pair<Integer, Integer> getFocusState();
    public abstract String getVideoPlayerNowPlayingTitle();
    public abstract boolean isAdTimerEnabled();
    public abstract int getCarouselInactivityTimeout();
    public abstract String getVideoPlayerThumbnail();
    public abstract Boolean getRowsState();
    public abstract boolean isAutoRotateHeroCarouselEnabled();
}
