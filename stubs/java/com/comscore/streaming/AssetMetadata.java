// Stand-in for the comScore Analytics SDK 6.x (not served here): keeps the configuration and the streaming state, sends nothing.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class AssetMetadata {
    final int mediaType;
    final Map<String, String> customLabels;

    AssetMetadata(int mediaType, Map<String, String> customLabels) {
        this.mediaType = mediaType;
        this.customLabels = customLabels != null ? customLabels : new HashMap<String, String>();
    }
}
