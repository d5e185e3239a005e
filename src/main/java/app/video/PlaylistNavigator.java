/*
 * Picks the playlist id that follows the video the session is playing now. currentIndex reads the
 * session's active video and looks up its item name in the id list. getNextVideoId returns the id
 * one place later, or null when the list is empty, nothing is active or the video is last.
 */
package app.video;

import app.activevideo.ActiveVideo;

import app.activevideo.ActiveVideoManager;

import app.video.item.VideoItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistNavigator {
    private final List<String> videoIds;
    private final ActiveVideoManager viewingSession;

    public PlaylistNavigator(List<String> playListVideoIds, ActiveVideoManager viewingSession) {
        Intrinsics.checkNotNullParameter(playListVideoIds, "playListVideoIds");
        Intrinsics.checkNotNullParameter(viewingSession, "viewingSession");
        this.videoIds = playListVideoIds;
        this.viewingSession = viewingSession;
    }

    private final String findNextVideoId() {
        Integer currentIndex = currentIndex();

        if (currentIndex != null) {
            int nextIndex = currentIndex + 1;

            // With ids [a, b, c] and c active, the index is 2 and 3 is not below size 3, so the
            // result is null rather than an out-of-range read.
            if (nextIndex < videoIds.size()) {
                return videoIds.get(nextIndex);
            }
        }

        return null;
    }

    private final Integer currentIndex() {
        ActiveVideo activeVideo = viewingSession.getActiveVideo();

        if (activeVideo == null) {
            return null;
        }

        VideoItem videoItem = activeVideo.getVideoItem();

        if (videoItem == null) {
            return null;
        }

        // indexOf matches the first equal id, so a duplicated id always resolves to its earliest
        // position.
        int index = videoIds.indexOf(videoItem.getName());

        return index != -1 ? index : null;
    }

    private final boolean hasVideos() {
        return !videoIds.isEmpty();
    }

    public final String getNextVideoId() {
        return !hasVideos() ? null : findNextVideoId();
    }
}
