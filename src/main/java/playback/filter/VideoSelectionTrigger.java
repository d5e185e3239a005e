package playback.filter;

/**
 * What started a video: the user picked it, the playlist started, or the playlist moved on to the next one.
 */
public enum VideoSelectionTrigger {
    USER_SELECTED,
    AUTO_PLAYLIST_START,
    NEXT_IN_PLAYLIST
}
