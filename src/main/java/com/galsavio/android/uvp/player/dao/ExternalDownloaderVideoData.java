/*
 * Holds the data an external downloader needs for one video: the content URI with an integer
 * content type, the DRM type with its URI, and a map of closed-caption URIs. All fields are final
 * and set once in the constructor, and the getters return them as stored; the caption map is kept
 * by reference, so later changes the caller makes to it stay visible here.
 */
package com.galsavio.android.uvp.player.dao;

import java.util.Map;

public class ExternalDownloaderVideoData {
    /**
     * Codes for contentType; nothing in this class checks that a passed value is one of them.
     */
    public static final int CONTENT_TYPE_DASH = 0;
    public static final int CONTENT_TYPE_HLS = 1;
    public static final int CONTENT_TYPE_OTHER = 2;
    public static final int CONTENT_TYPE_UNSUPPORTED = -1;

    public static final int DRM_TYPE_STANDARD = 0;
    public static final int DRM_TYPE_WIDEVINE = 1;
    public static final int DRM_TYPE_PLAYREADY = 2;
    public static final int DRM_TYPE_CLEARKEY = 3;

    private final Map<String, String> closedCaptionUri;
    private final int contentType;
    private final String contentUri;
    private final int drmType;
    private final String drmUri;

    public ExternalDownloaderVideoData(int drmType, String drmUri, String contentUri, int contentType, Map<String, String> closedCaptionUri) {
        this.drmType = drmType;
        this.drmUri = drmUri;
        this.contentUri = contentUri;
        this.contentType = contentType;
        this.closedCaptionUri = closedCaptionUri;
    }

    public Map<String, String> getClosedCaptionUriMap() {
        return closedCaptionUri;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContentUri() {
        return contentUri;
    }

    public int getDrmType() {
        return drmType;
    }

    public String getDrmUri() {
        return drmUri;
    }

}
