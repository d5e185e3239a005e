/*
 * Declares the home screen's extra state and commands as one interface: prompt checks, metadata
 * texts such as headline, tagline and badge, the focused row and column, screen modes, and player
 * actions such as rewind, fast forward and skip. Callers read and set this state only through
 * these getters and setters and never see the implementing type. Two members hand out
 * MutableLiveData, which callers can observe as well as write.
 */
package app.home;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.refresh2.ClickListener;
import app.time.KeyHandler;

import com.renvivex.commonui.widgets.home.HomeView;

import kotlin.Pair;

/**
 * The home screen state and commands the home view model keeps besides those HomeViewModel
 * declares: prompts, metadata texts, focus, modes and player commands.
 */
public interface PlaybackCallbacks {
    boolean isBrowseEnabled();
    int getPreviewDelay();
    boolean shouldShowSecondaryPrompt();
    boolean shouldShowAnyPrompt();
    KeyHandler getKeyEventHandler();
    int getCarouselSpeed();
    boolean isBannerVisible();
    void setBadgeVisible(boolean visible);
    String getBadgeText();
    void setBadgeText(String value);
    void setLiveIndicatorVisible(boolean liveIndicatorVisible);
    String getContentId();
    void setPlaybackStarted(boolean playbackStarted);
    int getSelectedCarouselIndex();
    void setVideoLoading(boolean loading);
    void setVideoInfoAvailable(boolean available);
    int getFocusedRow();
    void setBannerVisible(boolean visible);
    int getFocusedColumn();
    CharSequence getHeadline();
    void setHeadline(CharSequence value);
    boolean isMetadataEnabled();
    boolean isStartScreenActive();
    void setStoragePath(String path);
    /**
     * Returned as MutableLiveData, so any holder can both observe and post the fullscreen flag.
     */
    MutableLiveData<Boolean> getFullscreenVideoActive();
    void pauseAndOpenDetails();
    MutableLiveData<Boolean> getPreviewReady();
    void requestBrowseMode();
    ClickListener getPlayerClickListener();
    boolean arePromptsSuppressed();
    void rewind();
    void stopPlayback();
    void fastForward();
    void skipToNext();
    String getTagline();
    CharSequence getSubheadline();
    String getPromoText();
    void startPromptScheduler();
    void setPlayerActive(boolean active);
    void setContentId(String contentId);
    void setFocusedRow(int row);
    void setFocusedColumn(int focusedColumn);
    void requestStartMode();
    void setPlayerStatePinned(boolean pinned);
    void setMetadataEnabled(boolean enabled);
    void setStartScreenActive(boolean active);
    void setSummary(CharSequence value);
    void setPromptsSuppressed(boolean promptsSuppressed);
    HomeView.Mode getRequestedMode();
    void setRatingText(String value);
    boolean isStartOverlayVisible();
    void setMetadataText(String value);
    boolean isErrorVisible();
    void setTagline(String value);
    void setSubheadline(CharSequence value);
    void setPromoText(String promoText);
    Pair<Integer, Integer> getFocusPosition();
    boolean isPrimaryPromptAvailable();
    void playPendingSelection();
    boolean isSecondaryPromptAvailable();
    void enablePrompts();
    boolean shouldShowStatusText();
    void exit(FragmentActivity activity);
    boolean isContentLoading();
    String getStatusText();
    boolean isBadgeVisible();
    boolean isLoading();
    int getAutoPlayDelay();
    boolean shouldShowPromo();
    boolean shouldShowPrimaryPrompt();
    boolean isBackgroundVideoEnabled();
    boolean isPlaybackStarted();
}
