/*
 * Holds the optional Mvpds value of a requestor response. The JsonClass annotation has Moshi use
 * the adapter generated for this class. The field stays null until setMvpds is called.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Requestor {
    @org.jetbrains.annotations.Nullable()
    private com.renvivex.sports.mudbrick.pass.service.response.Mvpds mvpds;
    
    public Requestor() {
        super();
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.renvivex.sports.mudbrick.pass.service.response.Mvpds getMvpds() {
        return mvpds;
    }
    
    public final void setMvpds(@org.jetbrains.annotations.Nullable()
    com.renvivex.sports.mudbrick.pass.service.response.Mvpds mvpds) {
        this.mvpds = mvpds;
    }
}
