// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

/**
 * A request for a dynamic ad insertion stream: a live stream's asset key, or a video's id in its content source,
 * with the publisher's API key. The stand-in's stream server has no catalogue of assets: the asset key or video id
 * names the content stream.
 */
public final class StreamRequest {

    /** The stream's packaging. */
    public enum StreamFormat {
        DASH,
        HLS
    }

    final String stream;

    StreamRequest(String stream) {
        this.stream = stream;
    }

    public void setContentUrl(String contentUrl) {
    }

    public void setFormat(StreamFormat format) {
    }

    public void setAdTagParameters(Map<String, String> parameters) {
    }

    public void setAuthToken(String authToken) {
    }

    public void setStreamActivityMonitorId(String id) {
    }
}
