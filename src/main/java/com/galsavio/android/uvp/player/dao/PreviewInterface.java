/*
 * Receives a preview player's lifecycle callbacks. In UVPAPI.playPreview, onStarted follows setup,
 * every state change reports readiness, and onCompleted follows an ended state.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.exception.dao.UVPException;

/**
 * Callbacks of a preview player, each with the preview's id.
 */
public interface PreviewInterface {
    void onStateChanged(String previewId, boolean ready);

    void onStarted(String previewId);

    void onRendered(String previewId);

    void onProgress(String previewId, PlaybackPosition position);

    void onMuteChanged(String previewId, boolean muted);

    void onCompleted(String previewId);

    void onError(String previewId, UVPException exception);
}
