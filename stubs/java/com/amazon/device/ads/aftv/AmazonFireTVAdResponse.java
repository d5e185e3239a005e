// Stand-in for Amazon Publisher Services for Fire TV (not served): result of a bid request.
package com.amazon.device.ads.aftv;

import java.util.List;

public class AmazonFireTVAdResponse {
    private final List<AmazonFireTVAdsKeyValuePair> targetingParams;
    private final String reason;

    public AmazonFireTVAdResponse(List<AmazonFireTVAdsKeyValuePair> targetingParams, String reason) {
        this.targetingParams = targetingParams;
        this.reason = reason;
    }

    public List<AmazonFireTVAdsKeyValuePair> getAdServerTargetingParams() { return targetingParams; }
    public String getReasonString() { return reason; }
}
