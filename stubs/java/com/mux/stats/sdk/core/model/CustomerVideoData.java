// Stand-in for the Mux stats SDK (not served): video facts the app reports.
package com.mux.stats.sdk.core.model;

import java.util.HashMap;
import java.util.Map;

public class CustomerVideoData {
    final Map<String, Object> values = new HashMap<>();

    public void setVideoIsLive(Boolean v) { values.put("videoIsLive", v); }
    public void setVideoStreamType(String v) { values.put("videoStreamType", v); }
    public void setVideoTitle(String v) { values.put("videoTitle", v); }
    public void setVideoId(String v) { values.put("videoId", v); }
    public void setVideoDuration(Long v) { values.put("videoDuration", v); }
    public void setVideoSourceUrl(String v) { values.put("videoSourceUrl", v); }
    /**
     * One keyed getter stands in for the real class's typed getters, such as getVideoTitle.
     */
    public Object get(String key) { return values.get(key); }
    public Long getVideoDuration() { Object v = values.get("videoDuration"); return v != null ? (Long) v : -1L; }
    public void setVideoCdn(String v) { values.put("videoCdn", v); }
    public void setVideoContentType(String v) { values.put("videoContentType", v); }
    public void setVideoEncodingVariant(String v) { values.put("videoEncodingVariant", v); }
    public void setVideoLanguageCode(String v) { values.put("videoLanguageCode", v); }
    public void setVideoProducer(String v) { values.put("videoProducer", v); }
    public void setVideoSeries(String v) { values.put("videoSeries", v); }
    public void setVideoVariantId(String v) { values.put("videoVariantId", v); }
    public void setVideoVariantName(String v) { values.put("videoVariantName", v); }
}
