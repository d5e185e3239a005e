// Stand-in for the Conviva core SDK 4.x (not served here): keeps session state and the last metrics, sends nothing.
package com.conviva.sdk;

import java.util.Map;

public class ConvivaVideoAnalytics extends ConvivaExperienceAnalytics {
    private Map<String, Object> contentInfo;
    private ICallback callback;
    private boolean inAdBreak;
    private boolean playing;

    public void reportPlaybackRequested(Map<String, Object> info) { contentInfo = info; playing = true; }
    public void setContentInfo(Map<String, Object> info) { contentInfo = info; }
    /**
     * Player info and playback events are discarded here, whereas the Conviva SDK reports them
     * with the session.
     */
    public void setPlayerInfo(Map<String, Object> info) { }
    public void setCallback(ICallback callback) { this.callback = callback; }
    public void reportPlaybackMetric(String key, Object... values) { metrics.put(key, values); }
    public void reportPlaybackEvent(String event) { }
    public void reportPlaybackFailed(String error, Map<String, Object> info) { playing = false; }
    public void reportPlaybackEnded() { playing = false; }
    public void reportAdBreakStarted(ConvivaSdkConstants.AdPlayer player, ConvivaSdkConstants.AdType type) { inAdBreak = true; }
    public void reportAdBreakEnded() { inAdBreak = false; }
}
