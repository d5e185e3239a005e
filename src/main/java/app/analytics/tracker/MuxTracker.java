/*
 * Adds media entries, an air date and an asset id on top of the base population. For live-linear
 * streams the duration is overridden before the mediaDuration entry is put, so that entry reflects
 * the override.
 */
package app.analytics.tracker;

import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import app.video.item.VideoItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import reporting.VideoReportingData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class MuxTracker extends BaseTracker {
    /**
     * Formats in US locale as year, month and day followed by 24-hour time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);

    public MuxTracker(BuildInfo buildInfo, AnalyticsInfo analyticsInfo) {
        super(buildInfo, analyticsInfo);
    }

    @Override
    public void track(TrackerPackage trackerPackage, VideoItem videoItem, VideoReportingData videoReportingData) {
        super.track(trackerPackage, videoItem, videoReportingData);
        // Live-linear streams report a fixed duration of one day.
        if ((videoItem instanceof LiveItem) && Objects.equals("live-linear", ((LiveItem) videoItem).getClassification())) {
            trackerPackage.getVideo().setMediaDuration(86400);
            trackerPackage.getContext().setDuration(86400);
            trackerPackage.getVideo().setMediaDuration(86400);
            trackerPackage.getVideo().setMediaDurationMs(86400 * 1000L);
            trackerPackage.getVideo().setDuration(86400);
            trackerPackage.getVideo().setDurationMs(86400 * 1000L);
        }
        String title = (String) trackerPackage.getVideo().getName();
        trackerPackage.put("mediaId", videoItem.getTrackingId());
        trackerPackage.put("mediaTitle", title);
        trackerPackage.put("mediaDuration", trackerPackage.getVideo().getMediaDuration());
        TrackerPackage.ContextData context = trackerPackage.getContext();
        Calendar calendar = Calendar.getInstance();
        // The published date is read as seconds since the epoch and converted to milliseconds. The
        // calendar uses the default time zone, so the air date is local time.
        calendar.setTime(new Date(TimeUnit.SECONDS.toMillis(videoItem.getPublishedDate())));
        context.setAirDate(this.dateFormat.format(calendar.getTime()));
        String assetId;
        // The asset id is the title with everything but letters and digits removed.
        if (title != null) {
            StringBuilder filterTo = new StringBuilder();
            int length = title.length();
            for (int i = 0; i < length; i++) {
                char charAt = title.charAt(i);
                if (Character.isLetterOrDigit(charAt)) {
                    filterTo.append(charAt);
                }
            }
            assetId = filterTo.toString();
        } else {
            assetId = null;
        }
        trackerPackage.getContext().setNielsenAssetId(assetId);
    }
}
