/*
 * Carries the fields of a QR code request as a mutable bean that QrCodeRequestJsonAdapter fills
 * through the setters and serializes through the getters. Every field starts null and stays null
 * unless its key appears in the JSON or a setter is called.
 */
package com.renvivex.common.dto.qr;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class QrCodeRequest {

    private String email;
    private String subject;

    private String urldata;
    /**
     * A boxed Integer, so an absent or null qrversion stays null rather than defaulting to 0.
     */
    private Integer qrversion;
    private String body;
    private String devicetype;
    private String type;

    public final String getBody() {
        return this.body;
    }

    public final String getDevicetype() {
        return this.devicetype;
    }

    public final String getEmail() {
        return this.email;
    }

    public final Integer getQrversion() {
        return this.qrversion;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUrldata() {
        return this.urldata;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setQrversion(Integer qrversion) {
        this.qrversion = qrversion;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUrldata(String urldata) {
        this.urldata = urldata;
    }
}
