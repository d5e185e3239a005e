// Stand-in for Amazon Publisher Services for Fire TV (not served): answer of a bid request.
package com.amazon.device.ads.aftv;

public interface AmazonFireTVAdCallback {
    void onSuccess(AmazonFireTVAdResponse response);

    void onFailure(AmazonFireTVAdResponse response);
}
