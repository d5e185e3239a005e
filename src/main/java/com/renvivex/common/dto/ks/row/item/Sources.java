/*
 * Holds the two optional stream sources, dash and hls, each wrapping a single url string; any of
 * these references may be null when the JSON left it out.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Sources {
    private Dash dash;
    private Hls hls;

    /**
     * Dash and Hls have the same shape but are separate types, so Moshi resolves a separate
     * adapter for each and the two cannot be swapped.
     */
    @JsonClass(generateAdapter = true)
    public static final class Dash {
        private String url;

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }

    @JsonClass(generateAdapter = true)
    public static final class Hls {
        private String url;

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }

    public final Dash getDash() {
        return this.dash;
    }

    public final Hls getHls() {
        return this.hls;
    }

    public final void setDash(Dash dash) {
        this.dash = dash;
    }

    public final void setHls(Hls hls) {
        this.hls = hls;
    }
}
