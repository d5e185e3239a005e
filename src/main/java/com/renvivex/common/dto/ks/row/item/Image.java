/*
 * Holds the two nullable String fields baseImage16X5 and baseImage16X9 with plain accessors. Both
 * start null, and ImageJsonAdapter sets them from matching JSON keys.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Image {

    private String baseImage16X5;

    private String baseImage16X9;

    public final String getBaseImage16X5() {
        return this.baseImage16X5;
    }

    public final String getBaseImage16X9() {
        return this.baseImage16X9;
    }

    public final void setBaseImage16X5(String baseImage16X5) {
        this.baseImage16X5 = baseImage16X5;
    }

    public final void setBaseImage16X9(String baseImage16X9) {
        this.baseImage16X9 = baseImage16X9;
    }
}
