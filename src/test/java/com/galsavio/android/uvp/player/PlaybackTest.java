package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.galsavio.android.uvp.common.logging.AviaDebugLogger;
import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.dao.URLResourceConfiguration;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.media.LocalMediaServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private LocalMediaServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        AviaLog.add(new AviaDebugLogger());
        server = new LocalMediaServer();
        PlayerTestSupport.registerAacDecoder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hlsStreamPlaysThroughUvpApi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String playerId = "hls-player";
        UVPAPI api = UVPAPI.getInstance();
        PlayerTestSupport.Recorder recorder = new PlayerTestSupport.Recorder();
        api.subscribeToEvents(playerId, recorder);

        URLResourceConfiguration resource = new URLResourceConfiguration(context, 1);
        resource.setMetadata(103, server.url("/hls/index.m3u8"));
        resource.setMetadata(611, true);
        resource.setMetadata(400, false);
        resource.setVideoSurface(new SurfaceView(context));
        api.addResourcesToPlaylist(playerId, resource);
        api.playResources(playerId);

        assertTrue("player reaches playing", PlayerTestSupport.runUntil(() -> api.isPlayerActive(playerId) && isPlaying(api, playerId), 20000));
        long first = api.getContentPosition(playerId);
        assertTrue("position advances", PlayerTestSupport.runUntil(() -> api.getContentPosition(playerId) > first + 500, 20000));
    }

    private static boolean isPlaying(UVPAPI api, String playerId) {
        try {
            return api.isPlaying(playerId);
        } catch (Exception e) {
            return false;
        }
    }
}
