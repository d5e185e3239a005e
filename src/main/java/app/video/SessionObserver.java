package app.video;

import analytics.tracking.AnalyticsTracker;

import app.activevideo.ActiveVideo;
import app.activevideo.ActiveVideoListener;
import app.channel.items.RepositoryRegistry;
import app.tasks2.PlaybackData;

import playback.filter.VideoSelectionTrigger;

import video.playback.PlaybackCallback;
import video.playback.VideoPlaybackManager;

/**
 * While the full-screen player is resumed, a video that another part of the app makes active (a
 * cast request, a row click behind the player) is played here through the pipeline. Videos this
 * screen's own pipeline made active carry the analytics session id as their page id and are not
 * played again, nor is the video already active when the observer registers.
 */
final class SessionObserver implements ActiveVideoListener {
    private final VideoPlaybackManager playbackPipeline;
    private final RepositoryRegistry daoRegistry;
    private final AnalyticsTracker analyticsTracker;
    private final PlaybackCallback playbackListener;
    private boolean active;
    private boolean registered;

    SessionObserver(VideoPlaybackManager playbackPipeline, RepositoryRegistry daoRegistry,
                    AnalyticsTracker analyticsTracker, PlaybackCallback playbackListener) {
        this.playbackPipeline = playbackPipeline;
        this.daoRegistry = daoRegistry;
        this.analyticsTracker = analyticsTracker;
        this.playbackListener = playbackListener;
    }

    void setActive(boolean active) {
        this.active = active;
        // The call made on registration reports the current video, which is not a new request.
        registered = false;
    }

    @Override
    public void onActiveVideoChanged(ActiveVideo activeVideo) {
        if (!registered) {
            registered = true;
            return;
        }
        String sessionId = analyticsTracker.getSessionId();
        if (!active || activeVideo == null || activeVideo.getPageId().equals(sessionId)) {
            return;
        }
        playbackPipeline.playOnline(new PlaybackData(activeVideo.getVideoItem(), sessionId,
            VideoSelectionTrigger.USER_SELECTED, activeVideo.getPageId(), ""), playbackListener);
    }
}
