/*
 * Starts playback of a selected video after a restriction check. playVideo sends rejected items to
 * playNextInPlaylist. For accepted items, resetPlaybackState first clears autoplay, the page id
 * and the prompt flags on the view model and sets duration and progress. startPlayback then builds
 * PlaybackData and hands it to the PlaybackController.
 */
package app.home;

import analytics.tracking.AnalyticsTracker;

import app.activevideo.VideoSummary;

import app.video.item.VideoItem;

import app.video.playback.PlaybackData;

import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import playback.PlaybackController;

import playback.filter.VideoSelectionTrigger;

import java.util.concurrent.TimeUnit;

public final class PlaybackStarter
{

    private final DefaultHomeViewModel viewModel;
    private final PlaybackController playbackPipeline;
    private final AnalyticsTracker analyticsTracker;



    public PlaybackStarter( @NotNull DefaultHomeViewModel viewModel,
                            @NotNull PlaybackController playbackPipeline,
                            @NotNull AnalyticsTracker analyticsTracker) {

        this.viewModel = viewModel;
        this.playbackPipeline = playbackPipeline;
        this.analyticsTracker = analyticsTracker;
    }


    public final void playVideo(  @NotNull String pageId, @NotNull VideoItem videoItem, @NotNull VideoSelectionTrigger videoSelectionTrigger, @Nullable VideoSummary videoSummary) {


        // A rejected item is never played; the playlist moves on instead.
        if (!viewModel.getRestrictionInfo().accepts(videoItem)) {

            viewModel.playNextInPlaylist();

        }
        else  {

            prepareAndPlay(pageId, videoItem, videoSelectionTrigger, videoSummary);

        }
    }


    private void prepareAndPlay(@NotNull final String pageId, @NotNull final VideoItem video,
                                @NotNull final VideoSelectionTrigger videoSelectionTrigger,
                                @Nullable final VideoSummary videoSummary) {

        resetPlaybackState(video);
        startPlayback(pageId, video, videoSelectionTrigger, videoSummary);

    }





    private void startPlayback(@NotNull final String pageId, @NotNull final VideoItem videoItem,
                               @NotNull final VideoSelectionTrigger videoSelectionTrigger,
                               @Nullable final VideoSummary videoSummary) {

        // The started flag is copied into PlaybackData and then cleared, so it marks only the
        // first playback after it was set.
        final boolean launchedFromWidget = viewModel.getStarted();

        final PlaybackData playbackData =
                new PlaybackData(videoItem, launchedFromWidget, analyticsTracker.getSessionId(),
                videoSelectionTrigger, pageId, false, null, videoSummary);

        viewModel.setStarted(false);


        // User selections go through playWithCallback with its callback argument left at its
        // default; every other trigger calls play directly.
        if (videoSelectionTrigger == VideoSelectionTrigger.USER_SELECTED) {

            PlaybackController.playWithCallback$default(playbackPipeline, playbackData, null, 2, null);
        }
        else {
            playbackPipeline.play(playbackData);
        }

    }


    /**
     * Must run before startPlayback so the new item begins with fresh flags, duration and
     * progress.
     */
    public final void resetPlaybackState(@NotNull final VideoItem videoItem) {

        viewModel.setAutoplayEnabled(false);
        viewModel.setPageId("");
        viewModel.setSecondaryPromptAvailable(false);
        viewModel.setPrimaryPromptAvailable(false);

        // Duration is stored in milliseconds: a VodItem or DvrSegmentItem of 90 seconds gives
        // 90000, and any other item type gives 0.
        long msduration;

        if ( videoItem instanceof VodItem) {
            TimeUnit unit = TimeUnit.SECONDS;
            msduration = unit.toMillis(((VodItem)videoItem).getDurationAsSeconds());
        }
        else {

            if ( videoItem instanceof DvrSegmentItem) {
                TimeUnit unit = TimeUnit.SECONDS;

                msduration = unit.toMillis(((DvrSegmentItem)videoItem).getDurationAsSeconds());

            }
            else {
                msduration = 0;
            }
        }

        viewModel.setDuration(msduration);
        viewModel.setProgress(0L);
        viewModel.setPromptsSuppressed(false);
    }

}
