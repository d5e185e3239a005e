/*
 * Holds the list found under the "mvpd" key, decoded by MvpdsJsonAdapter; the field stays null
 * when that key is absent.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import com.squareup.moshi.JsonClass;

import java.util.List;

@JsonClass(generateAdapter = true)
public final class Mvpds {
    private List<Mvpd> mvpd;

    public final List<Mvpd> getMvpd() {
        return this.mvpd;
    }

    public final void setMvpd(List<Mvpd> value_) {
        this.mvpd = value_;
    }
}
