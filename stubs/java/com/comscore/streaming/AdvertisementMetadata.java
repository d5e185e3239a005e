// Stand-in for the comScore Analytics SDK 6.x (not served here): keeps the configuration and the streaming state, sends nothing.
package com.comscore.streaming;

import java.util.Map;

public class AdvertisementMetadata extends AssetMetadata {
    private AdvertisementMetadata(int mediaType, Map<String, String> customLabels) {
        super(mediaType, customLabels);
    }

    public static class Builder {
        private int mediaType;
        private Map<String, String> customLabels;

        public Builder mediaType(int type) { mediaType = type; return this; }
        public Builder customLabels(Map<String, String> labels) { customLabels = labels; return this; }
        public AdvertisementMetadata build() { return new AdvertisementMetadata(mediaType, customLabels); }
    }
}
