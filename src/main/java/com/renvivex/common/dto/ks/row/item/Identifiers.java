/*
 * Carries four nullable String identifiers as mutable fields with plain getters and setters, which
 * IdentifiersJsonAdapter reads and writes.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

/**
 * Because generateAdapter is set, Moshi looks up IdentifiersJsonAdapter for this class instead of
 * reflecting over its fields.
 */
@JsonClass(generateAdapter = true)
public final class Identifiers {

    private String id;

    private String slug;

    private String trackingId;

    private String viacomContentId;

    public final String getId() {
        return this.id;
    }

    public final String getSlug() {
        return this.slug;
    }

    public final String getTrackingId() {
        return this.trackingId;
    }

    public final String getViacomContentId() {
        return this.viacomContentId;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setSlug(String slug) {
        this.slug = slug;
    }

    public final void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public final void setViacomContentId(String viacomContentId) {
        this.viacomContentId = viacomContentId;
    }
}
