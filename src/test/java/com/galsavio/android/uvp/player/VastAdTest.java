package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stubs.media.LocalMediaServer;

/** Client-side VAST through the library's VAST provider: the ad tag goes to the local ad server, the ad plays, then the content. */
@RunWith(RobolectricTestRunner.class)
public class VastAdTest {

    private LocalMediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalMediaServer();
        PlayerTestSupport.registerAacDecoder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void prerollFromVastPlaysBeforeContent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String playerId = "vast-player";
        UVPAPI api = UVPAPI.getInstance();
        PlayerTestSupport.Recorder recorder = new PlayerTestSupport.Recorder();
        api.subscribeToEvents(playerId, recorder);

        ResourceConfiguration resource = new ResourceConfiguration(context);
        resource.setId(5);
        resource.setProvider(6);
        resource.setMetadata(103, server.url("/hls/index.m3u8"));
        resource.setMetadata(600, server.url("/ads/vast.xml"));
        resource.setMetadata(611, true);
        resource.setMetadata(400, false);
        resource.setVideoSurface(new SurfaceView(context));
        api.addResourcesToPlaylist(playerId, resource);
        api.playResources(playerId);

        assertTrue("the ad plays to its end",
                PlayerTestSupport.runUntil(() -> server.requests().contains("/ads/complete"), 30000));
        assertTrue("then the content plays", PlayerTestSupport.runUntil(() -> {
            try {
                return api.isPlaying(playerId) && api.getPosition(playerId) > 500
                        && server.requests().contains("/hls/seg0.aac");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        assertTrue("the impression beacon arrives",
                PlayerTestSupport.runUntil(() -> server.requests().contains("/ads/impression"), 10000));
        List<String> requests = server.requests();
        assertTrue(requests.indexOf("/ads/vast.xml") < requests.indexOf("/media/ad.mp4"));
        assertTrue(requests.indexOf("/ads/complete") < requests.indexOf("/hls/index.m3u8"));
        assertEquals("each beacon is sent once", 1, Collections.frequency(requests, "/ads/impression"));
        assertTrue("the ad pod start reached the subscriber", recorder.hasName("EVENT_AD_POD/EVENT_SUB_START"));
    }
}
