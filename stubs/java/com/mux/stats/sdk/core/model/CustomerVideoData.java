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
    public Object get(String key) { return values.get(key); }
}
