/*
 * Holds the single qrimageurl string from a QR code response, which stays null until a setter or
 * the adapter sets it.
 */
package com.renvivex.common.dto.qr;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class QrCodeResponse {

    private String qrimageurl;


    public final String getQrimageurl() {
        return this.qrimageurl;
    }

    public final void setQrimageurl(String qrimageurl) {
        this.qrimageurl = qrimageurl;
    }
}
