/*
 * Holds one nullable Long read from the "videoStartDate" JSON key; it stays null when that key is
 * absent or null.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Schedule {
    private Long videoStartDate;

    public final Long getVideoStartDate() {
        return this.videoStartDate;
    }

    public final void setVideoStartDate(Long videoStartDate) {
        this.videoStartDate = videoStartDate;
    }
}
