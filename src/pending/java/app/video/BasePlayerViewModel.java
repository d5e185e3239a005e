package app.video;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.y_2;

import app.activevideo.ActiveVideoManager;

import bj.j0_2;

import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import app.video.item.ContentItem;

import java.util.concurrent.TimeUnit;

import playback.filter.VideoPlayer2;

import nj.l_2;

import oj.r_2;

import signin.AuthStatusViewModel;

public abstract class BasePlayerViewModel extends AuthStatusViewModel {
    private ContentItem currentItem;

    /**
     * The loading and seeking flags start false and autoPlay starts true. Subclasses and observers
     * see these values before anything is set.
     */
    private final d0_2<Boolean> loading = new d0_2<>(false);
    private final d0_2<Boolean> seeking = new d0_2<>(false);
    private l_2<? super Throwable, j0_2> errorHandler;
    private final d0_2<Boolean> autoPlay = new d0_2<>(true);
    private final d0_2<Long> currentPosition = new d0_2<>(0L);
    private final d0_2<String> titleText = new d0_2<>("");
    private final d0_2<String> itemTitle = new d0_2<>("");
    private final d0_2<String> itemSubtitle = new d0_2<>("");
    private final d0_2<Boolean> isLive = new d0_2<>(false);
    /**
     * Starts at -1, the value getItemDurationMillis returns for items without a duration. By
     * contrast, duration starts at 0.
     */
    private final d0_2<Long> itemDuration = new d0_2<>(-1L);
    private final d0_2<Long> duration = new d0_2<>(0L);
    private PlaylistNavigator playlistNavigator;
    private VideoItemSummary playbackSession;
    private String title = "";

    public abstract y_2<Boolean> getPlaying();

    public abstract y_2<VideoPlayer2> getPlaybackState();

    public abstract ActiveVideoManager getViewingSession();

    /**
     * Seconds become milliseconds, so 90 s gives 90000. Any other type, including null, gives -1,
     * the same as itemDuration's starting value.
     */
    protected final long getItemDurationMillis(ContentItem item) {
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
        r_2.f(value, "<set-?>");
        title = value;
    }

    public abstract void resetPlayback();

    public abstract boolean isPlaybackEnded();

    public l_2<Throwable, j0_2> getErrorHandler() {
        return (l_2<Throwable, j0_2>) errorHandler;
    }

    public void setErrorHandler(l_2<? super Throwable, j0_2> value) {
        errorHandler = value;
    }

    public PlaylistNavigator getPlaylistNavigator() {
        return playlistNavigator;
    }

    public void setPlaylistNavigator(PlaylistNavigator value) {
        playlistNavigator = value;
    }

    /**
     * Every derived value is refreshed from the new item. A null item gives null titles, isLive
     * false (instanceof is false for null) and duration -1, so nothing from the previous item
     * remains.
     */
    public void setCurrentItem(ContentItem itemValue) {
        currentItem = itemValue;

        itemTitle.o(itemValue != null ? itemValue.getHeadline() : null);
        itemSubtitle.o(itemValue != null ? itemValue.getShortHeadline() : null);
        isLive.o(itemValue instanceof LiveItem);
        itemDuration.o(getItemDurationMillis(itemValue));
    }

    public VideoItemSummary getPlaybackSession() {
        return playbackSession;
    }

    public void setPlaybackSession(VideoItemSummary value) {
        playbackSession = value;
    }

    public d0_2<Boolean> getAutoPlay() {
        return autoPlay;
    }

    public d0_2<String> getTitleText() {
        return titleText;
    }

    public abstract y_2<String> getTitleLive();

    public abstract y_2<String> getSubtitleLive();

    public final d0_2<String> getItemSubtitle() {
        return itemSubtitle;
    }

    public d0_2<Boolean> getLoading() {
        return loading;
    }

    public d0_2<Boolean> getSeeking() {
        return seeking;
    }

    public final d0_2<Long> getItemDuration() {
        return itemDuration;
    }

    public d0_2<Long> getCurrentPosition() {
        return currentPosition;
    }

    public d0_2<Long> getDuration() {
        return duration;
    }

    public abstract y_2<Boolean> getBuffering();

    public final d0_2<Boolean> getLive() {
        return isLive;
    }
}
