// Stand-in for the Mux Data ExoPlayer SDK (served only from Mux's own repository): holds the customer data and counts reported errors, sends nothing.
package com.mux.stats.sdk.core.model;

import java.util.HashMap;
import java.util.Map;

public class CustomerVideoData {
    private final Map<String, Object> values = new HashMap<>();
    private Long videoDuration = -1L;

    public Map<String, Object> getValues() { return values; }
    public Long getVideoDuration() { return videoDuration; }
    public void setVideoDuration(Long v) { videoDuration = v; }
    public void setVideoCdn(String v) { values.put("videoCdn", v); }
    public void setVideoContentType(String v) { values.put("videoContentType", v); }
    public void setVideoEncodingVariant(String v) { values.put("videoEncodingVariant", v); }
    public void setVideoId(String v) { values.put("videoId", v); }
    public void setVideoIsLive(Boolean v) { values.put("videoIsLive", v); }
    public void setVideoLanguageCode(String v) { values.put("videoLanguageCode", v); }
    public void setVideoProducer(String v) { values.put("videoProducer", v); }
    public void setVideoSeries(String v) { values.put("videoSeries", v); }
    public void setVideoSourceUrl(String v) { values.put("videoSourceUrl", v); }
    public void setVideoStreamType(String v) { values.put("videoStreamType", v); }
    public void setVideoTitle(String v) { values.put("videoTitle", v); }
    public void setVideoVariantId(String v) { values.put("videoVariantId", v); }
    public void setVideoVariantName(String v) { values.put("videoVariantName", v); }
}
