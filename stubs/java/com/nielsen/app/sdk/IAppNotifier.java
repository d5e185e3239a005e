// Stand-in for the Nielsen App SDK (not served): accepts the calls, keeps the playhead and metadata, reports nothing.
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
