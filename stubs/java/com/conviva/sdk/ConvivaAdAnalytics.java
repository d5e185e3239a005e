// Stand-in for the Conviva core SDK 4.x (not served here): keeps session state and the last metrics, sends nothing.
package com.conviva.sdk;

import java.util.Map;

public class ConvivaAdAnalytics extends ConvivaExperienceAnalytics {
    private Map<String, Object> adInfo;
    private boolean inAd;

    public void reportAdLoaded(Map<String, Object> info) { adInfo = info; }
    public void reportAdStarted(Map<String, Object> info) { adInfo = info; inAd = true; }
    public void reportAdMetric(String key, Object... values) { metrics.put(key, values); }
    public void reportAdFailed(String error, Map<String, Object> info) { inAd = false; }
    public void reportAdEnded() { inAd = false; }
}
