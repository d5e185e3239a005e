// Stand-in for the Nielsen App SDK (not served): accepts the calls, keeps the playhead and metadata, reports nothing.
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

public class AppSdk {
    private final IAppNotifier notifier;
    private JSONObject metadata;
    private long playhead;
    private boolean playing;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.notifier = notifier;
    }

    public boolean isValid() { return true; }
    public void loadMetadata(JSONObject metadata) { this.metadata = metadata; }
    public void play(JSONObject channelInfo) { playing = true; }
    public void sendID3(String id3) { }
    public void setPlayheadPosition(long position) { playhead = position; }
    public void end() { playing = false; }
    public void stop() { playing = false; }
    /**
     * Always null in this stub; the Nielsen SDK returns the URL of its opt-out web page.
     */
    public String userOptOutURLString() { return null; }
    public void appInForeground(Context context) { }
    public void appInBackground(Context context) { }
}
