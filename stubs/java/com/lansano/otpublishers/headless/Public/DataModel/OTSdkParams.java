// Stand-in for the consent SDK (not served): start parameters of startSDK.
package com.lansano.otpublishers.headless.Public.DataModel;

public class OTSdkParams {
    private final String apiVersion;

    private OTSdkParams(SdkParamsBuilder builder) {
        this.apiVersion = builder.apiVersion;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    /**
     * Keeps only the API version; the real builder also sets country codes.
     */
    public static class SdkParamsBuilder {
        private String apiVersion;

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder setAPIVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams(this);
        }
    }
}
