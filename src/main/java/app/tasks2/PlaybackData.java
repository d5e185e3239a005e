/*
 * Immutable holder for one playback request: the constructor stores five values and each getter
 * returns one of them unchanged.
 */
package app.tasks2;

import app.video.item.VideoItem;

import playback.filter.VideoSelectionTrigger;

/** One playback request: the item, the page it plays on, how it was chosen, and where it came from. */
public final class PlaybackData {
    private final VideoItem videoItem;
    private final String pageId;
    /**
     * How the item was selected; it is stored as given and read back only through getTrigger.
     */
    private final VideoSelectionTrigger trigger;
    private final String providerId;
    private final String category;

    /**
     * No argument is checked, so any of the five may be null, and the matching getter then returns
     * null.
     */
    public PlaybackData(VideoItem videoItem, String pageId, VideoSelectionTrigger trigger, String providerId, String category) {
        this.videoItem = videoItem;
        this.pageId = pageId;
        this.trigger = trigger;
        this.providerId = providerId;
        this.category = category;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public String getPageId() {
        return pageId;
    }

    public VideoSelectionTrigger getTrigger() {
        return trigger;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getCategory() {
        return category;
    }
}
