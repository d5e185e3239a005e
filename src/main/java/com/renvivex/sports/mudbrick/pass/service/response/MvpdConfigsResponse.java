/*
 * Wraps the single "requestor" object of a response; MvpdConfigsResponseJsonAdapter creates it
 * empty and sets the field only when that key appears.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class MvpdConfigsResponse {
    private Requestor requestor;

    public final Requestor getRequestor() {
        return this.requestor;
    }

    public final void setRequestor(Requestor value_) {
        this.requestor = value_;
    }
}
