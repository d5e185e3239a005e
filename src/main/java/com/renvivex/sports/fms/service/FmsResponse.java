/*
 * Holds the two values read from an object with keys "fms_params" and "fms_id_ttl";
 * FmsResponseJsonAdapter fills it through the setters and reads it back through the getters.
 */
package com.renvivex.sports.fms.service;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.Map;

@JsonClass(generateAdapter = true)
public final class FmsResponse {
    @Json(name = "fms_params")
    private Map<String, ? extends Object> params;

    @Json(name = "fms_id_ttl")
    private Long ttl;

    /**
     * Returns the stored map itself under an unchecked cast, so callers see and share the same
     * instance.
     */
    public final Map<String, Object> getParams() {
        return (Map<String, Object>) this.params;
    }

    public final Long getTtl() {
        return ttl;
    }

    public final void setParams(Map<String, ? extends Object> params) {
        this.params = params;
    }

    public final void setTtl(Long ttl) {
        this.ttl = ttl;
    }
}
