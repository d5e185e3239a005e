/*
 * Holds a key and a value, both nullable Strings, as mutable fields with plain accessors.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

/**
 * Because of this annotation, Moshi expects a PropertiesJsonAdapter class for this type.
 */
@JsonClass(generateAdapter = true)
public final class Properties {
    private String key;
    private String value;

    public final String getValue() {
        return this.value;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setKey(String key) {
        this.key = key;
    }
}
