package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import com.galsavio.android.uvp.player.dao.URLResourceConfiguration;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubs.media.LocalMediaServer;

/** A tracker named in the tracking configuration is loaded by name and reports the session it sees. */
@RunWith(RobolectricTestRunner.class)
public class TrackerLoadingTest {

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
    public void trackerNamedInConfigurationReceivesPlaybackEvents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String playerId = "tracked-player";
        UVPAPI api = UVPAPI.getInstance();
        String host = server.baseUrl().substring("http://".length());
        String config = "{\"Adobe\": {\"enabled\": \"true\", \"category\": \"tracking\", \"params\": {"
                + "\"enabled\": \"true\","
                + "\"serverInfo\": {\"endPointProtocol\": \"http\", \"endPointHost\": \"" + host + "\","
                + " \"sessionUrlPath\": \"adobe/sessions\", \"eventUrlPath\": \"events\"}}}}";
        api.loadTrackingConfiguration(config, context, false, null);
        api.initializeTrackers(playerId, context, new HashMap<>());
        PlayerTestSupport.runUntil(() -> false, 300);

        URLResourceConfiguration resource = new URLResourceConfiguration(context, 7);
        resource.setMetadata(103, server.url("/hls/index.m3u8"));
        resource.setMetadata(611, true);
        resource.setMetadata(400, false);
        resource.setVideoSurface(new SurfaceView(context));
        api.addResourcesToPlaylist(playerId, resource);
        api.playResources(playerId);

        assertTrue("the Adobe tracker opens its session on the configured server",
                PlayerTestSupport.runUntil(() -> server.requests().contains("/adobe/sessions"), 20000));
    }
}
