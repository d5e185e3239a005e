// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs a dynamic ad insertion stream. The stand-in's stream server stitches no ads: once initialised, the stream
 * manager hands the app's stream player the request's own content stream, with no cue points.
 */
public final class StreamManager {

    private final String streamId = UUID.randomUUID().toString();
    private final VideoStreamPlayer player;
    private final String stream;
    private final List<Object> listeners = new ArrayList<>();

    StreamManager(VideoStreamPlayer player, String stream) {
        this.player = player;
        this.stream = stream;
    }

    public String getStreamId() {
        return streamId;
    }

    public List<CuePoint> getCuePoints() {
        return new ArrayList<>();
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        listeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        listeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        listeners.remove(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        listeners.remove(listener);
    }

    public void init() {
        player.loadUrl(stream, new ArrayList<>());
    }

    public void init(AdsRenderingSettings settings) {
        init();
    }

    /** Parameters for the ads of later breaks; the stand-in's server inserts none. */
    public void replaceAdTagParameters(Map<String, String> parameters) {
    }

    public void destroy() {
        listeners.clear();
    }
}
