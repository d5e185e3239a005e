// Stand-in for the comScore Analytics SDK 6.x (not served here): keeps the configuration and the streaming state, sends nothing.
package com.comscore;

public class PublisherConfiguration {
    private final String publisherId;
    private final boolean secureTransmission;

    private PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
        secureTransmission = builder.secureTransmission;
    }

    public String getPublisherId() { return publisherId; }

    public static class Builder {
        private String publisherId;
        private boolean secureTransmission;

        public Builder publisherId(String id) { publisherId = id; return this; }
        public Builder secureTransmission(boolean secure) { secureTransmission = secure; return this; }
        public PublisherConfiguration build() { return new PublisherConfiguration(this); }
    }
}
