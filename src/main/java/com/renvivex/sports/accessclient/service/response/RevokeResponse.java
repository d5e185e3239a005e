/*
 * Holds the one nullable success flag of a revoke reply, filled by RevokeResponseJsonAdapter and
 * null when the key is absent.
 */
package com.renvivex.sports.accessclient.service.response;

import com.squareup.moshi.JsonClass;

@JsonClass(
        generateAdapter = true
)
public final class RevokeResponse {
    private Boolean success;

    public final Boolean getSuccess() {
        return this.success;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }
}
