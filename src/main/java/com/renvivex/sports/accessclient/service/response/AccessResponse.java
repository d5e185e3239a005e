/*
 * A mutable model of a token reply, read and written by AccessResponseJsonAdapter. Its field names
 * are the JSON keys, and every field is nullable and starts as null.
 */
package com.renvivex.sports.accessclient.service.response;

import com.squareup.moshi.JsonClass;

import java.util.List;

@JsonClass(
        generateAdapter = true
)
public final class AccessResponse {
    private String access_token;
    /**
     * Held as a String, not a number, and read with the shared String adapter.
     */
    private String expires_in;
    /**
     * A list of error strings, null unless the reply sets it.
     */
    private List<String> oauth_errors;
    private Boolean success;
    private String token_type;

    public final String getAccess_token() {
        return this.access_token;
    }

    public final void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public final String getExpires_in() {
        return this.expires_in;
    }

    public final void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public final List<String> getOauth_errors() {
        return this.oauth_errors;
    }

    public final void setOauth_errors(List<String> oauth_errors) {
        this.oauth_errors = oauth_errors;
    }

    public final Boolean getSuccess() {
        return this.success;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }

    public final String getToken_type() {
        return this.token_type;
    }

    public final void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
