/*
 * Holds the mutable description of one seek thumbnail for a DASH or HLS stream: the stream type
 * fixed at construction, timing values, the tile's source URL and position, and optionally the
 * downloaded image bytes. Every other field is set through plain setters with no checks, so
 * callers decide which fields matter for which type. The constructor gives the string fields empty
 * values, x and y the value -1 and content null. Height, width, the durations and the
 * representation keep Java defaults of 0 or null until they are set.
 */
package com.galsavio.android.uvp.player.core.util.dao;

import com.google.android.exoplayer2.source.dash.manifest.Representation;

/** Thumbnail info for a DASH or HLS stream */
public class ThumbnailEntry {
    /**
     * Values meant for the final type field; the constructor accepts any int without checking it
     * against these two.
     */
    public static final int TYPE_DASH = 1;

    public static final int TYPE_HLS = 2;

    private final int type;

    private String periodId;

    /** common content properties */
    private long durationOfRepresentation;

    private int height;

    /**
     * ExoPlayer DASH representation held by reference; it stays null until setRepresentation is
     * called.
     */
    private Representation representation;

    private long duration;

    private long lastTimeoutTime;

    /** content related properties: to retrieve single thumbnailInfo image, etc. */
    private String adaptationId;

    private String tileFormat;

    private String url;

    private int x;

    private int y;

    private long startIndex;

    private long position;

    private int width;

    /**
     * Raw image bytes, stored and returned by reference, so changes made to the setter's argument
     * or the getter's result show up in this entry.
     */
    private byte[] content;

    public ThumbnailEntry(int type) {
        this.type = type;

        // content related properties: to retrieve single thumbnailInfo image, etc.
        this.adaptationId = "";
        this.tileFormat = "";
        this.startIndex = 0;
        this.url = "";

        this.periodId = "";
        this.position = 0;

        this.lastTimeoutTime = 0;

        // x and y start at -1, while width and height start at 0.
        this.x = -1;
        this.y = -1;

        // image content
        this.content = null;
    }

    public String getAdaptationId() {
        return adaptationId;
    }

    public byte[] getContent() {
        return content;
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationOfRepresentation() {
        return durationOfRepresentation;
    }

    public int getHeight() {
        return height;
    }

    public long getLastTimeoutTime() {
        return lastTimeoutTime;
    }

    public String getPeriodId() {
        return periodId;
    }

    public long getPosition() {
        return position;
    }

    public Representation getRepresentation() {
        return representation;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public String getTileFormat() {
        return tileFormat;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setAdaptationId(String adaptationId) {
        this.adaptationId = adaptationId;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationOfRepresentation(long durationOfRepresentation) {
        this.durationOfRepresentation = durationOfRepresentation;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLastTimeoutTime(long lastTimeoutTime) {
        this.lastTimeoutTime = lastTimeoutTime;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setRepresentation(Representation representation) {
        this.representation = representation;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public void setTileFormat(String tileFormat) {
        this.tileFormat = tileFormat;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
