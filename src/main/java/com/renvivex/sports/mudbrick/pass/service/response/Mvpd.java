/*
 * Models an object with keys "displayName", "id" and "logoUrl", each itself an object read into
 * the nested StringValue. MvpdJsonAdapter and Mvpd_StringValueJsonAdapter build these through the
 * no-argument constructors and setters.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Mvpd {
    private StringValue displayName;

    private StringValue id;

    private StringValue logoUrl;

    public final StringValue getDisplayName() {
        return this.displayName;
    }

    public final StringValue getId() {
        return this.id;
    }

    public final StringValue getLogoUrl() {
        return this.logoUrl;
    }

    public final void setDisplayName(StringValue value_) {
        this.displayName = value_;
    }

    public final void setId(StringValue value_) {
        this.id = value_;
    }

    public final void setLogoUrl(StringValue value_) {
        this.logoUrl = value_;
    }

    /**
     * Pairs a string with an optional flag. The boxed Boolean keeps three states, so null means
     * "visible" was absent or null rather than false.
     */
    @JsonClass(generateAdapter = true)
    public static final class StringValue {
        private String value;

        private Boolean visible;

        public final String getValue() {
            return this.value;
        }

        public final Boolean getVisible() {
            return this.visible;
        }

        public final void setValue(String value_) {
            this.value = value_;
        }

        public final void setVisible(Boolean value_) {
            this.visible = value_;
        }
    }
}
