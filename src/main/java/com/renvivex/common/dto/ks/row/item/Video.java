/*
 * Collects twelve optional parts of one video item: nine values of their own types, a string array
 * and two plain strings. Each is a mutable slot with a getter and setter and no validation, so any
 * of them may be null when the JSON left it out or gave null.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Video {
    private About about;
    private Ads ads;
    private Analytics analytics;
    /**
     * Filled from a JSON array of strings, for example ["a","b"] becomes a two-element array.
     */
    private String[] authentication;
    private Event event;
    private Flags flags;
    private Identifiers identifiers;
    /**
     * network and playback are plain strings with no fixed set of values enforced here.
     */
    private String network;
    private String playback;
    private Properties properties;
    private Schedule schedule;
    private Sources sources;

    public final About getAbout() {
        return this.about;
    }

    public final Ads getAds() {
        return this.ads;
    }

    public final Analytics getAnalytics() {
        return this.analytics;
    }

    /**
     * Returns the stored array itself rather than a copy, so changing an element changes this
     * Video too.
     */
    public final String[] getAuthentication() {
        return this.authentication;
    }

    public final Event getEvent() {
        return this.event;
    }

    public final Flags getFlags() {
        return this.flags;
    }

    public final Identifiers getIdentifiers() {
        return this.identifiers;
    }

    public final String getNetwork() {
        return this.network;
    }

    public final String getPlayback() {
        return this.playback;
    }

    public final Properties getProperties() {
        return this.properties;
    }

    public final Schedule getSchedule() {
        return this.schedule;
    }

    public final Sources getSources() {
        return this.sources;
    }

    public final void setAbout(About about) {
        this.about = about;
    }

    public final void setAds(Ads ads) {
        this.ads = ads;
    }

    public final void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    /**
     * Stores the given array reference as is; later changes the caller makes to that array show
     * through this Video.
     */
    public final void setAuthentication(String[] authentication) {
        this.authentication = authentication;
    }

    public final void setEvent(Event event) {
        this.event = event;
    }

    public final void setFlags(Flags flags) {
        this.flags = flags;
    }

    public final void setIdentifiers(Identifiers identifiers) {
        this.identifiers = identifiers;
    }

    public final void setNetwork(String network) {
        this.network = network;
    }

    public final void setPlayback(String playback) {
        this.playback = playback;
    }

    public final void setProperties(Properties properties) {
        this.properties = properties;
    }

    public final void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public final void setSources(Sources sources) {
        this.sources = sources;
    }
}
