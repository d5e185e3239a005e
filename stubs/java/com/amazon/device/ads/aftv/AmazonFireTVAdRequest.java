// Stand-in for Amazon Publisher Services for Fire TV (not served): there is no bid service here, so every request answers "no bids" on the main thread.
package com.amazon.device.ads.aftv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AmazonFireTVAdRequest {
    private final Builder b;

    private AmazonFireTVAdRequest(Builder b) { this.b = b; }

    public static Builder builder() { return new Builder(); }

    public void executeRequest() {
        if (b.callback == null) return;
        String reason = b.appId == null || b.appId.isEmpty() ? "no app id" : "no bids for pattern " + (b.pattern == null ? null : b.pattern.id);
        new Handler(Looper.getMainLooper()).post(() -> b.callback.onFailure(new AmazonFireTVAdResponse(null, reason)));
    }

    public static class Builder {
        private String appId;
        private Context context;
        private AdBreakPattern pattern;
        private long timeout;
        private AmazonFireTVAdCallback callback;
        private boolean test;

        public Builder withAppID(String appId) { this.appId = appId; return this; }
        public Builder withContext(Context context) { this.context = context; return this; }
        public Builder withAdBreakPattern(AdBreakPattern pattern) { this.pattern = pattern; return this; }
        public Builder withTimeOut(long timeout) { this.timeout = timeout; return this; }
        public Builder withCallback(AmazonFireTVAdCallback callback) { this.callback = callback; return this; }
        public Builder withTestFlag(boolean test) { this.test = test; return this; }
        public AmazonFireTVAdRequest build() { return new AmazonFireTVAdRequest(this); }
    }
}
