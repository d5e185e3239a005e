/*
 * Mutable holder for seven String properties, created empty and filled through its setters, which
 * is how DmaJsonAdapter builds one after parsing. Every field starts null, and every accessor
 * reads or writes its field directly with no checks or conversion.
 */
package com.renvivex.common.dto.dma;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Dma {
    private String city;
    private String clientIp;
    private String country;
    /**
     * Held as text like the other properties, so no opt-in flag is parsed here and callers
     * interpret the string themselves.
     */
    private String dmaDaiOptIn;
    private String dmaId;
    private String dmaMarket;
    private String region;

    public final String getCity() {
        return city;
    }

    public final String getClientIp() {
        return clientIp;
    }

    public final String getCountry() {
        return country;
    }

    public final String getDmaDaiOptIn() {
        return dmaDaiOptIn;
    }

    public final String getDmaId() {
        return dmaId;
    }

    public final String getDmaMarket() {
        return dmaMarket;
    }

    public final String getRegion() {
        return region;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setDmaDaiOptIn(String dmaDaiOptIn) {
        this.dmaDaiOptIn = dmaDaiOptIn;
    }

    public final void setDmaId(String dmaId) {
        this.dmaId = dmaId;
    }

    public final void setDmaMarket(String dmaMarket) {
        this.dmaMarket = dmaMarket;
    }

    public final void setRegion(String region) {
        this.region = region;
    }
}
