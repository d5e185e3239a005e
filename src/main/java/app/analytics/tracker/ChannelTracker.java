/*
 * Populates a TrackerPackage with media details plus a c4/c6 pair chosen for the item. After the
 * base population, media duration is switched to milliseconds before the mediaDuration entry is
 * put, so that entry holds milliseconds. The c4/c6 pair comes from the first configured channel
 * entry whose id equals the item's tracking id and is non-empty. Otherwise it is picked by item
 * type and network, with the analytics info supplying the DVR, VOD and default values.
 */
package app.analytics.tracker;

import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import app.activevideo.ChannelEntry;
import app.video.item.VideoItem;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.VodItem;
import reporting.VideoReportingData;

import java.util.Iterator;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class ChannelTracker extends BaseTracker {
    public ChannelTracker(BuildInfo buildInfo, AnalyticsInfo analyticsInfo) {
        super(buildInfo, analyticsInfo);
    }

    private final void applyLiveTvFields(TrackerPackage analyticsTracker, VideoReportingData data) {
        String stationCode = data.getStationCode();
        // A null station code still yields "LiveTV-null" through string concatenation.
        analyticsTracker.getContext().setC4("renvivex.com");
        analyticsTracker.getContext().setC6("LiveTV-" + stationCode);
    }

    private final void applySportsNetworkFields(TrackerPackage analyticsTracker) {
        analyticsTracker.getContext().setC4("cbssportsnetwork.com");
        analyticsTracker.getContext().setC6("LiveTV-CBS Sports Network");
    }

    /**
     * c6 is the content name, or null when the name is null or blank, so a name made only of
     * spaces is not reported.
     */
    private final void applyDefaultFields(TrackerPackage analyticsTracker) {
        String str;
        String name = (String) analyticsTracker.getVideo().getName();
        if (name == null) {
            str = "";
        } else {
            str = name;
        }
        TrackerPackage.ContextData context = analyticsTracker.getContext();
        context.setC4(getAnalyticsInfo().getDefaultC4());
        if (StringsKt.isBlank(str)) {
            str = null;
        }
        analyticsTracker.getContext().setC6(str);
    }

    private final void applyDvrFields(TrackerPackage analyticsTracker) {
        analyticsTracker.getContext().setC4(getAnalyticsInfo().getDvrC4());
        analyticsTracker.getContext().setC6(getAnalyticsInfo().getDvrC6());
    }

    private final void applyChannelFields(TrackerPackage analyticsTracker, ChannelEntry channelEntry) {
        analyticsTracker.getContext().setC4(channelEntry.getC4());
        analyticsTracker.getContext().setC6(channelEntry.getC6());
    }

    private final void applyMediaDetails(TrackerPackage analyticsTracker, VideoItem videoItem) {
        analyticsTracker.put("mediaId", videoItem.getTrackingId());
        analyticsTracker.put("mediaTitle", analyticsTracker.getVideo().getName());
        analyticsTracker.put("mediaDuration", analyticsTracker.getVideo().getMediaDuration());
        // dai is true only for a LiveItem whose isLive() also holds. The live TV channel is the
        // content name for live items and null otherwise.
        analyticsTracker.getContext().setDai((videoItem instanceof LiveItem) && videoItem.isLive());
        analyticsTracker.getContext().setLiveTvChannel(videoItem instanceof LiveItem ? analyticsTracker.getVideo().getName() : null);
        analyticsTracker.getContext().setContentType(contentTypeOf(videoItem));
    }

    private final void applyVodFields(TrackerPackage analyticsTracker) {
        analyticsTracker.getContext().setC4(getAnalyticsInfo().getVodC4());
        analyticsTracker.getContext().setC6(null);
    }

    /**
     * Any type other than the three handled returns null, so contentType is set to null.
     */
    private final String contentTypeOf(VideoItem videoItem) {
        if (videoItem instanceof LiveItem) {
            return "LIVE";
        }
        if (videoItem instanceof DvrSegmentItem) {
            return "DVR";
        }
        if (videoItem instanceof VodItem) {
            return "VOD";
        }
        return null;
    }

    @Override
    public void track(TrackerPackage trackerPackage, VideoItem videoItem, VideoReportingData videoReportingData) {
        super.track(trackerPackage, videoItem, videoReportingData);
        trackerPackage.getVideo().setMediaDuration(trackerPackage.getVideo().getMediaDurationMs());
        applyMediaDetails(trackerPackage, videoItem);
        // A configured channel matching the tracking id takes precedence over the defaults below.
        Iterator<ChannelEntry> it = getAnalyticsInfo().getChannels().iterator();
        // The loop stops at the first entry whose channel id equals the tracking id.
        // Objects.equals lets a null id match a null tracking id, and candidate ends up null when
        // nothing matches.
        ChannelEntry candidate;
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            if (Objects.equals(candidate.getChannelId(), videoItem.getTrackingId())) {
                break;
            }
        }
        boolean hasChannelId = false;
        if (candidate != null) {
            String channelId = candidate.getChannelId();
            // A match with a null or empty id is rejected here, so a null tracking id paired with
            // a null-id entry falls through to the type-based choice below.
            if (channelId != null && channelId.length() > 0) {
                hasChannelId = true;
            }
            if (hasChannelId) {
                applyChannelFields(trackerPackage, candidate);
                return;
            }
        }
        // DVR is checked first, then live items on the two named networks, then VOD. A live item
        // on any other network, and any other type, gets the default fields.
        if (videoItem instanceof DvrSegmentItem) {
            applyDvrFields(trackerPackage);
        } else if ((videoItem instanceof LiveItem) && Objects.equals(videoItem.getNetwork(), "CBSSN")) {
            applySportsNetworkFields(trackerPackage);
        } else if ((videoItem instanceof LiveItem) && Objects.equals(videoItem.getNetwork(), "CBSE")) {
            applyLiveTvFields(trackerPackage, videoReportingData);
        } else if (videoItem instanceof VodItem) {
            applyVodFields(trackerPackage);
        } else {
            applyDefaultFields(trackerPackage);
        }
    }
}
