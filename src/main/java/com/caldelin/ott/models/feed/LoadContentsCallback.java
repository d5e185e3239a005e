/*
 * Receives a loaded feed as a map, or an error signal.
 */
package com.caldelin.ott.models.feed;

import java.util.Map;

public interface LoadContentsCallback {
    void onLoadedContents(Map<String, ?> feedMap);
    void onLoadedError();
}
