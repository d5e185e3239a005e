package playback.filter;

import app.video.item.VideoItem;

/**
 * Interface to describe the source of a queue.
 */
public interface QueueSource {

    /**
     * Advance to the next video item.
     */
    void advance();

    /**
     * Get the currently active video item.
     * @return The current video item.
     */
    VideoItem getCurrentItem();
}
