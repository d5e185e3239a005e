/*
 * Abstract base view model that holds a video player screen's UI state as LiveData and leaves
 * player access, countdown and pre-event visibility, subtitles and playback reset to subclasses.
 * Most fields are observable LiveData that start at fixed defaults, such as not loading, autoplay
 * on, position zero and duration zero. setCurrentItem is the one place that derives several of
 * them from a single VideoItem, namely the headline, short headline, live flag and item duration.
 * The error handler, playlist navigator and playback session are plain references that callers
 * store and read back.
 */
package app.video;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import app.activevideo.ActiveVideoManager;

import kotlin.Unit;

import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import app.video.item.VideoItem;

import java.util.concurrent.TimeUnit;

import playback.filter.VideoPlayer2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import signin.AuthStatusViewModel;

public abstract class BasePlayerViewModel extends AuthStatusViewModel {
    /**
     * Written only by setCurrentItem, which also refreshes the item title, subtitle, live flag and
     * item duration from it.
     */
    private VideoItem currentItem;

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> seeking = new MutableLiveData<>(false);
    private Function1<? super Throwable, Unit> errorHandler;
    private final MutableLiveData<Boolean> autoPlay = new MutableLiveData<>(true);
    private final MutableLiveData<Long> currentPosition = new MutableLiveData<>(0L);
    private final MutableLiveData<String> titleText = new MutableLiveData<>("");
    private final MutableLiveData<String> itemTitle = new MutableLiveData<>("");
    private final MutableLiveData<String> itemSubtitle = new MutableLiveData<>("");
    private final MutableLiveData<Boolean> isLive = new MutableLiveData<>(false);
    /**
     * Starts at -1, the value getItemDurationMillis returns when an item has no duration in
     * seconds, so observers see "unknown" until an item is set.
     */
    private final MutableLiveData<Long> itemDuration = new MutableLiveData<>(-1L);
    private final MutableLiveData<Long> duration = new MutableLiveData<>(0L);
    private PlaylistNavigator playlistNavigator;
    private VideoItemSummary playbackSession;
    private String title = "";

    public abstract LiveData<Boolean> getCountdownVisibility();

    public abstract LiveData<VideoPlayer2> getVideoPlayer();

    public abstract ActiveVideoManager getViewingSession();

    /**
     * Converts the item's duration from seconds to milliseconds for VOD and DVR segment items, so
     * 90 seconds gives 90000. Any other item, including null, fails both instanceof checks and
     * gets -1.
     */
    protected final long getItemDurationMillis(VideoItem item) {
        if (item instanceof VodItem) {
            return TimeUnit.SECONDS.toMillis(((VodItem) item).getDurationAsSeconds());
        }

        if (item instanceof DvrSegmentItem) {
            return TimeUnit.SECONDS.toMillis(((DvrSegmentItem) item).getDurationAsSeconds());
        }

        return -1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        // Kotlin's null check throws if value is null, so title always stays non-null from its
        // empty default.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        title = value;
    }

    public abstract void resetPlayback();

    public abstract boolean isPlaybackEnded();

    public Function1<Throwable, Unit> getErrorHandler() {
        // The stored handler accepts any supertype of Throwable, so presenting it as taking
        // Throwable only narrows what callers may pass it.
        return (Function1<Throwable, Unit>) errorHandler;
    }

    public void setErrorHandler(Function1<? super Throwable, Unit> value) {
        errorHandler = value;
    }

    public PlaylistNavigator getPlaylistNavigator() {
        return playlistNavigator;
    }

    public void setPlaylistNavigator(PlaylistNavigator value) {
        playlistNavigator = value;
    }

    /**
     * A null item clears the title and subtitle to null, sets the live flag to false and sets the
     * item duration to -1. Because setValue is used, this must run on the main thread.
     */
    public void setCurrentItem(VideoItem itemValue) {
        currentItem = itemValue;

        itemTitle.setValue(itemValue != null ? itemValue.getHeadline() : null);
        itemSubtitle.setValue(itemValue != null ? itemValue.getShortHeadline() : null);
        isLive.setValue(itemValue instanceof LiveItem);
        itemDuration.setValue(getItemDurationMillis(itemValue));
    }

    public VideoItemSummary getPlaybackSession() {
        return playbackSession;
    }

    public void setPlaybackSession(VideoItemSummary value) {
        playbackSession = value;
    }

    public MutableLiveData<Boolean> getAutoPlay() {
        return autoPlay;
    }

    public MutableLiveData<String> getTitleText() {
        return titleText;
    }

    public abstract LiveData<String> getCountdownLive();

    public abstract LiveData<String> getSubtitleLive();

    public final MutableLiveData<String> getItemSubtitle() {
        return itemSubtitle;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getSeeking() {
        return seeking;
    }

    public final MutableLiveData<Long> getItemDuration() {
        return itemDuration;
    }

    public MutableLiveData<Long> getCurrentPosition() {
        return currentPosition;
    }

    public MutableLiveData<Long> getDuration() {
        return duration;
    }

    public abstract LiveData<Boolean> getPreEventVisibility();

    public final MutableLiveData<Boolean> getLive() {
        return isLive;
    }
}
