// Stand-in for Amazon Publisher Services for Fire TV (not served): one ad-server targeting pair.
package com.amazon.device.ads.aftv;

public class AmazonFireTVAdsKeyValuePair {
    private final String key;
    private final String value;

    public AmazonFireTVAdsKeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
}
