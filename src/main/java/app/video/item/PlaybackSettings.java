package app.video.item;

import java.util.List;

/**
 * Playback fields shared by item types. Tags can only be set here.
 */
public interface PlaybackSettings {

    String getId();

    boolean isLive();

    String getSubtitle();

    void setTags(List<String> tags);

    void setLive(boolean live);

    void setSubtitle(String subtitle);
}
