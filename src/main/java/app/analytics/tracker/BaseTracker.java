/*
 * Writes the fields that every tracker shares, deriving each from the VideoItem's concrete type:
 * liveness, duration in seconds and milliseconds, video id, content name and player version.
 * Subclasses call track first and then add or override fields, reading the build and analytics
 * settings through the getters.
 */
package app.analytics.tracker;

import app.analytics.AnalyticsInfo;
import kotlin.NoWhenBranchMatchedException;
import app.build.BuildInfo;
import reporting.VideoReportingData;
import app.video.item.VideoItem;

import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import java.util.Objects;

public class BaseTracker {
    private AnalyticsInfo analyticsInfo;
    private BuildInfo buildInfo;

    public BaseTracker(BuildInfo buildInfo, AnalyticsInfo analyticsInfo) {
        this.buildInfo = buildInfo;
        this.analyticsInfo = analyticsInfo;
    }

    /**
     * Live-linear live items use the name; other live items and VOD or DVR items use the headline.
     * Any other VideoItem type throws NoWhenBranchMatchedException, which escapes track.
     */
    private final String resolveContentName(VideoItem selectedVideo) {
        if (selectedVideo instanceof LiveItem) {
            return Objects.equals("live-linear", ((LiveItem) selectedVideo).getClassification()) ? selectedVideo.getName() : selectedVideo.getHeadline();
        }
        if ((selectedVideo instanceof VodItem) || (selectedVideo instanceof DvrSegmentItem)) {
            return selectedVideo.getHeadline();
        }
        throw new NoWhenBranchMatchedException();
    }

    public final AnalyticsInfo getAnalyticsInfo() {
        return this.analyticsInfo;
    }

    public final BuildInfo getBuildInfo() {
        return this.buildInfo;
    }

    public void track(TrackerPackage trackerPackage, VideoItem videoItem, VideoReportingData videoReportingData) {
        if (videoReportingData.getStationCode() != null) {
            trackerPackage.getContext().setStationCode(videoReportingData.getStationCode());
        }
        // Both liveness flags start false and only a LiveItem flips them, so each call writes a
        // definite value.
        trackerPackage.getContext().setLive(Boolean.FALSE);
        trackerPackage.getVideo().setLive(Boolean.FALSE);
        // Live items and unrecognized types report zero; VOD and DVR items use their duration in
        // seconds.
        int duration = 0;
        if (videoItem instanceof LiveItem) {
            trackerPackage.getContext().setLive(Boolean.TRUE);
            trackerPackage.getVideo().setLive(Boolean.TRUE);
            duration = 0;
        } else if (videoItem instanceof VodItem) {
            duration = ((VodItem) videoItem).getDurationAsSeconds();
        } else if (videoItem instanceof DvrSegmentItem) {
            duration = ((DvrSegmentItem) videoItem).getDurationAsSeconds();
        }
        trackerPackage.getContext().setDuration(duration);
        trackerPackage.getVideo().setMediaDuration(duration);
        // Multiplying by 1000L widens to long, so 3,000,000 seconds gives 3,000,000,000 ms instead
        // of overflowing int.
        trackerPackage.getVideo().setMediaDurationMs(duration * 1000L);
        trackerPackage.getVideo().setDuration(duration);
        trackerPackage.getVideo().setDurationMs(duration * 1000L);
        trackerPackage.getContext().setVideoId(videoItem.getTrackingId());
        trackerPackage.getVideo().setVideoId(videoItem.getTrackingId());
        trackerPackage.getVideo().setName(resolveContentName(videoItem));
        trackerPackage.getContext().setPlayerVersion("Avia-" + this.buildInfo.getAviaVersion());
    }
}
