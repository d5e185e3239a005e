/*
 * Holds one decoded response: a nested channel that carries only a name, an error code and error
 * text, a logo address, and a success flag kept as text. The JsonClass annotation points Moshi to
 * SyncbakJsonAdapter, which fills the object through the setters and writes it out through the
 * getters. A field whose key is missing from the input stays null.
 */
package com.renvivex.common.dto;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Syncbak {
    private Channel channel;
    /**
     * The code is boxed so that a missing code stays null instead of reading as zero.
     */
    private Integer errorCode;
    private String errorString;
    private String mvpdLogo2xUrl;
    private String success;

    @JsonClass(generateAdapter = true)
    public static final class Channel {
        private String name;

        public final String getName() {
            return this.name;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    public final Channel getChannel() {
        return this.channel;
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorString() {
        return this.errorString;
    }

    public final String getMvpdLogo2xUrl() {
        return this.mvpdLogo2xUrl;
    }

    public final String getSuccess() {
        return this.success;
    }

    public final void setChannel(Channel channel) {
        this.channel = channel;
    }

    public final void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public final void setMvpdLogo2xUrl(String mvpdLogo2xUrl) {
        this.mvpdLogo2xUrl = mvpdLogo2xUrl;
    }

    public final void setSuccess(String success) {
        this.success = success;
    }
}
