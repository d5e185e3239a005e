package com.galsavio.android.uvp.player.core;

import android.view.View;

import com.galsavio.android.uvp.player.core.dao.UVPInlineInterface;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;

/**
 * Creates the inline player of a player id once its surface is ready, and resumes it on a new
 * surface.
 */
public class UVPInline implements UVPInlineInterface, EventHandlerInterface {

    @Override
    public void createInstance(String playerId, View newRoot) {
        ObjectStore.getInstance().put(Util.concatenate("AVIA.seekOperationCount_", playerId), 0L);
        VideoPlayer videoPlayer = PlaybackManager.getInstance().newVideoPlayer(playerId, false);
        Util.setPlayer(playerId, videoPlayer);
        // starts the player's polling loop (progress, quartiles, end of stream), as the 360° view does
        videoPlayer.enable();
    }

    @Override
    public void resumeInstance(String playerId, View oldRoot) {
        resumeInstance(playerId);
    }

    @Override
    public void resumeInstance(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        if (videoPlayer == null || videoPlayer.isReleased()) {
            createInstance(playerId, null);
        }
    }

    /** The surface's holder; ObjectStore.cleanup unsubscribes it with its player. It acts on no event itself. */
    @Override
    public void onEvent(UVPEvent uvpEvent) {
    }

}
