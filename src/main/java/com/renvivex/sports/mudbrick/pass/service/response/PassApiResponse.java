/*
 * Mutable holder for a response object, with a nested Info object for the "info" key. Like the
 * other response types here, it has only a no-argument constructor plus setters, the shape the
 * shown adapters use to fill objects. Every field is a boxed or reference type that starts null,
 * so callers must check each getter before use. The @JsonClass annotations ask Moshi for adapters,
 * which Moshi finds by the names PassApiResponseJsonAdapter and PassApiResponse_InfoJsonAdapter.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class PassApiResponse {
    private String code;

    private String details;

    /**
     * expires and generated are boxed Long, so a missing value is null, distinct from 0. Unboxing
     * either getter's result without a check throws NullPointerException when the value was
     * absent.
     */
    private Long expires;

    private Long generated;

    private String id;

    private Info info;

    private String message;

    /**
     * mvpd and mvpdId are plain strings, separate from each other and not tied to the Mvpd class
     * in this package.
     */
    private String mvpd;

    private String mvpdId;

    private String requestor;

    private String resource;

    private String serializedToken;

    /**
     * A boxed Integer for the same reason: null means no status was read, not a status of 0.
     */
    private Integer status;

    private String userId;

    /**
     * Getters return the stored references directly; no default is substituted for null.
     */
    public final String getCode() {
        return this.code;
    }

    public final String getDetails() {
        return this.details;
    }

    public final Long getExpires() {
        return this.expires;
    }

    public final Long getGenerated() {
        return this.generated;
    }

    public final String getId() {
        return this.id;
    }

    public final Info getInfo() {
        return this.info;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getMvpd() {
        return this.mvpd;
    }

    public final String getMvpdId() {
        return this.mvpdId;
    }

    public final String getRequestor() {
        return this.requestor;
    }

    public final String getResource() {
        return this.resource;
    }

    public final String getSerializedToken() {
        return this.serializedToken;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final String getUserId() {
        return this.userId;
    }

    /**
     * Setters accept null and overwrite without checks, so a later call replaces any earlier
     * value.
     */
    public final void setCode(String value_) {
        this.code = value_;
    }

    public final void setDetails(String value_) {
        this.details = value_;
    }

    public final void setExpires(Long value_) {
        this.expires = value_;
    }

    public final void setGenerated(Long value_) {
        this.generated = value_;
    }

    public final void setId(String value_) {
        this.id = value_;
    }

    public final void setInfo(Info value_) {
        this.info = value_;
    }

    public final void setMessage(String value_) {
        this.message = value_;
    }

    public final void setMvpd(String value_) {
        this.mvpd = value_;
    }

    public final void setMvpdId(String value_) {
        this.mvpdId = value_;
    }

    public final void setRequestor(String value_) {
        this.requestor = value_;
    }

    public final void setResource(String value_) {
        this.resource = value_;
    }

    public final void setSerializedToken(String value_) {
        this.serializedToken = value_;
    }

    public final void setStatus(Integer value_) {
        this.status = value_;
    }

    public final void setUserId(String value_) {
        this.userId = value_;
    }

    /**
     * Every Info value is a String, so a key absent from the nested object leaves its field null.
     * The whole Info stays null when "info" itself is missing.
     */
    @JsonClass(generateAdapter = true)
    public static final class Info {
        private String appId;

        private String appVersion;

        private String authorizationType;

        private String connectionInfo;

        private String deviceId;

        private String deviceInfo;

        /**
         * deviceType and normalizedDeviceType are stored separately; nothing in this class
         * normalizes one into the other.
         */
        private String deviceType;

        private String deviceUser;

        private String normalizedDeviceType;

        /**
         * originalUserAgent and userAgent are independent fields; nothing here derives one from
         * the other.
         */
        private String originalUserAgent;

        /**
         * The key is "registrationURL" with URL in upper case; a payload spelled "registrationUrl"
         * would not match this field.
         */
        private String registrationURL;

        private String userAgent;

        public final String getAppId() {
            return this.appId;
        }

        public final String getAppVersion() {
            return this.appVersion;
        }

        public final String getAuthorizationType() {
            return this.authorizationType;
        }

        public final String getConnectionInfo() {
            return this.connectionInfo;
        }

        public final String getDeviceId() {
            return this.deviceId;
        }

        public final String getDeviceInfo() {
            return this.deviceInfo;
        }

        public final String getDeviceType() {
            return this.deviceType;
        }

        public final String getDeviceUser() {
            return this.deviceUser;
        }

        public final String getNormalizedDeviceType() {
            return this.normalizedDeviceType;
        }

        public final String getOriginalUserAgent() {
            return this.originalUserAgent;
        }

        public final String getRegistrationURL() {
            return this.registrationURL;
        }

        public final String getUserAgent() {
            return this.userAgent;
        }

        public final void setAppId(String value_) {
            this.appId = value_;
        }

        public final void setAppVersion(String value_) {
            this.appVersion = value_;
        }

        public final void setAuthorizationType(String value_) {
            this.authorizationType = value_;
        }

        public final void setConnectionInfo(String value_) {
            this.connectionInfo = value_;
        }

        public final void setDeviceId(String value_) {
            this.deviceId = value_;
        }

        public final void setDeviceInfo(String value_) {
            this.deviceInfo = value_;
        }

        public final void setDeviceType(String value_) {
            this.deviceType = value_;
        }

        public final void setDeviceUser(String value_) {
            this.deviceUser = value_;
        }

        public final void setNormalizedDeviceType(String value_) {
            this.normalizedDeviceType = value_;
        }

        public final void setOriginalUserAgent(String value_) {
            this.originalUserAgent = value_;
        }

        public final void setRegistrationURL(String value_) {
            this.registrationURL = value_;
        }

        public final void setUserAgent(String value_) {
            this.userAgent = value_;
        }
    }
}
