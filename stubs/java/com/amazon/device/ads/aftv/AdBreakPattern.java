// Stand-in for Amazon Publisher Services for Fire TV (not served): the ad break pattern of a bid request.
package com.amazon.device.ads.aftv;

public class AdBreakPattern {
    final String id;
    final String jsonString;

    private AdBreakPattern(Builder b) {
        id = b.id;
        jsonString = b.jsonString;
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private String id;
        private String jsonString;

        public Builder withId(String id) { this.id = id; return this; }
        public Builder withJsonString(String json) { this.jsonString = json; return this; }
        public AdBreakPattern build() { return new AdBreakPattern(this); }
    }
}
