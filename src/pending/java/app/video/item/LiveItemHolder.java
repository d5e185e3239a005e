package app.video.item;

import com.renvivex.common.data.entities.page.items.LiveItem;

/**
 * Live stream fields. The stream URL can be both read and written.
 */
public interface LiveItemHolder {

    void setDuration(long duration);

    void setStreamName(String streamName);

    void setLiveItem(LiveItem liveItem);

    String getStreamUrl();

    void setStreamUrl(String streamUrl);
}
