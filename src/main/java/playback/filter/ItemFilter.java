/*
 * A single predicate that decides whether a video item is acceptable.
 */
package playback.filter;

import app.video.item.VideoItem;

/**
 * Filter interface.
 */
public interface ItemFilter {

    boolean accepts(VideoItem videoItem);

}
