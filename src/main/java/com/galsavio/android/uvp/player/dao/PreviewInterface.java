package com.galsavio.android.uvp.player.dao;

/**
 * Callbacks of a preview player, each with the preview's URL.
 */
public interface PreviewInterface {
    void onStateChanged(String previewUrl, boolean ready);

    void onStarted(String previewUrl);

    void onRendered(String previewUrl);

    void onProgress(String previewUrl, PlaybackPosition position);

    void onMuteChanged(String previewUrl, boolean muted);
}
