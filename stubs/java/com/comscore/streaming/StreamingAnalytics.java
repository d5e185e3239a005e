// Stand-in for the comScore Analytics SDK 6.x (not served here): keeps the configuration and the streaming state, sends nothing.
package com.comscore.streaming;

public class StreamingAnalytics {
    private AssetMetadata metadata;
    private String state = "idle";

    public void setMetadata(AssetMetadata metadata) { this.metadata = metadata; }
    public void notifyPlay() { state = "playing"; }
    public void notifyPause() { state = "paused"; }
    public void notifyEnd() { state = "ended"; }
    public String getState() { return state; }
}
