/*
 * Checks that the Youbora tracker, loaded by name from a JSON configuration, reports a content
 * start to a local server. The server's base URL is passed in through the youbora.server system
 * property. The test opens the account session, then loads the configuration, initializes and
 * starts the trackers for the player, and queues and plays a URL resource on its own surface. It
 * passes once the server logs /infinity/video/start.
 */
package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import com.galsavio.android.uvp.player.dao.URLResourceConfiguration;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.tracking.youbora.Youbora;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubs.media.LocalMediaServer;

/** The Youbora tracker, named in the tracking configuration, is loaded by name and reports the content start it sees. */
@RunWith(RobolectricTestRunner.class)
public class YouboraTrackingTest {

    private LocalMediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalMediaServer();
        // Set in setUp, before Youbora.init runs in the test.
        System.setProperty("youbora.server", server.baseUrl());
        PlayerTestSupport.registerAacDecoder();
    }

    @After
    public void tearDown() {
        // Stops the session beat that init started, and clears the property, so that neither
        // outlasts the test.
        Youbora.stopSessionBeat();
        System.clearProperty("youbora.server");
        server.stop();
    }

    @Test
    public void youboraNamedInConfigurationReportsTheContentStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String playerId = "youbora-player";
        UVPAPI api = UVPAPI.getInstance();
        // the account's session, as the app opens it before playback
        Youbora.init("local-account", null, 45000L, true);
        api.loadTrackingConfiguration("{\"Youbora\": {\"enabled\": \"true\", \"category\": \"tracking\","
                + " \"params\": {\"enabled\": \"true\"}}}", context, false, null);
        api.initializeTrackers(playerId, context, new HashMap<>());
        api.startTrackers(playerId);
        // Idles the main looper for about 300 ms so that tracker setup can run before playback;
        // the false return is ignored.
        PlayerTestSupport.runUntil(() -> false, 300);

        // Built directly instead of through PlayerTestSupport.play, so this player is not recorded
        // for stopPlayers, and tearDown does not destroy it.
        URLResourceConfiguration resource = new URLResourceConfiguration(context, 9);
        resource.setMetadata(103, server.url("/hls/index.m3u8"));
        resource.setMetadata(611, true);
        resource.setMetadata(400, false);
        resource.setVideoSurface(new SurfaceView(context));
        api.addResourcesToPlaylist(playerId, resource);
        api.playResources(playerId);

        assertTrue("the Youbora tracker sends its video start to the configured server",
                PlayerTestSupport.runUntil(() -> server.requests().contains("/infinity/video/start"), 20000));
    }
}
