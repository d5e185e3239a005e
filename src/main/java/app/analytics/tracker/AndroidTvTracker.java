/*
 * Runs the shared base population, then sets a fixed player name and puts mediaId and mediaTitle
 * into the package.
 */
package app.analytics.tracker;

import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import reporting.VideoReportingData;
import app.video.item.VideoItem;

public final class AndroidTvTracker extends BaseTracker {
    public AndroidTvTracker(BuildInfo buildInfo, AnalyticsInfo analyticsInfo) {
        super(buildInfo, analyticsInfo);
    }

    @Override
    public void track(TrackerPackage trackerPackage, VideoItem videoItem, VideoReportingData videoReportingData) {
        super.track(trackerPackage, videoItem, videoReportingData);
        // mediaDuration is overwritten with the millisecond value, so a 90-second item reports
        // 90000.
        trackerPackage.getVideo().setMediaDuration(trackerPackage.getVideo().getMediaDurationMs());
        trackerPackage.getVideo().setPlayerName("AndroidTV");
        trackerPackage.put("mediaId", videoItem.getTrackingId());
        trackerPackage.put("mediaTitle", trackerPackage.getVideo().getName());
    }
}
