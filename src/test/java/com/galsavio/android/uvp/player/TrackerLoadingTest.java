/*
 * Checks the tracking path of the player library against a local HTTP server. A tracker loaded by
 * name from a JSON configuration must open a session on that server and post its events there
 * while a clip plays. A Comscore tracker must stop reporting once a reloaded configuration
 * disables it, a state change must reach a subscriber as a map, and a configuration fetched by URL
 * must carry the caller's headers. Every test goes through the process-wide UVPAPI singleton, so
 * tearDown destroys the players that PlayerTestSupport.play started and stops the server.
 */
package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.comscore.streaming.StreamingAnalytics;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.tracking.ComscoreTracking;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.media.LocalMediaServer;

/** A tracker named in the tracking configuration is loaded by name and reports the session it sees, with its events. */
@RunWith(RobolectricTestRunner.class)
public class TrackerLoadingTest {

    private LocalMediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalMediaServer();
        // The played clip's audio is AAC, so the decoder and the paced audio output must be
        // registered before any player starts.
        PlayerTestSupport.registerAacDecoder();
    }

    @After
    public void tearDown() {
        PlayerTestSupport.stopPlayers();
        server.stop();
    }

    @Test
    public void trackerNamedInConfigurationReceivesPlaybackEvents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String playerId = "tracked-player";
        UVPAPI api = UVPAPI.getInstance();
        String host = server.baseUrl().substring("http://".length());
        // The later checks look for /adobe/sessions and then /adobe/sessions/<id>/events, which is
        // the host joined with sessionUrlPath and then eventUrlPath.
        String config = "{\"Adobe\": {\"enabled\": \"true\", \"category\": \"tracking\", \"params\": {"
                + "\"enabled\": \"true\","
                + "\"serverInfo\": {\"endPointProtocol\": \"http\", \"endPointHost\": \"" + host + "\","
                + " \"sessionUrlPath\": \"adobe/sessions\", \"eventUrlPath\": \"events\"}}}}";
        api.loadTrackingConfiguration(config, context, false, null);
        api.initializeTrackers(playerId, context, new HashMap<>());
        // Idles the main looper for about 300 ms with a condition that never holds, so that
        // tracker setup posted to the main thread can run before playback starts; the false return
        // is ignored.
        PlayerTestSupport.runUntil(() -> false, 300);

        // Provider 1 with a plain MP4 URL; play also subscribes the recorder to the app's event
        // types and records the player for tearDown.
        PlayerTestSupport.Recorder recorder = PlayerTestSupport.play(playerId,
                PlayerTestSupport.resource(1, server.url("/media/video.mp4"), false));

        assertTrue("the Adobe tracker opens its session on the configured server",
                PlayerTestSupport.runUntil(() -> server.requests().contains("/adobe/sessions"), 20000));
        assertTrue("the 6 s stream plays to its end", PlayerTestSupport.runUntil(() -> recorder.has(10, 2), 20000));
        // Six is a floor rather than an exact count, so extra pings do not fail the test; the 5 s
        // limit only covers event posts still in flight after the stream ends.
        assertTrue("its events go to the session the service opened (play, a ping a second, complete)", PlayerTestSupport.runUntil(() ->
                server.requests().stream().filter(path -> path.matches("/adobe/sessions/[^/]+/events")).count() >= 6, 5000));
    }

    @Test
    public void comscoreDisabledAtInitReportsNothingToTheEarlierSessionsTag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String playerId = "comscore-player";
        // The tracker is built and started directly, outside any player, so the test drives it
        // with hand-made events.
        ComscoreTracking tracker = new ComscoreTracking();
        tracker.initialize(playerId, context);
        tracker.start();
        // An enabled configuration for this player id, followed by INIT and PLAY, puts the
        // tracker's streaming tag in the playing state.
        UVPAPI.getInstance().loadTrackingConfiguration(playerId,
                "{\"Comscore\": {\"enabled\": \"true\", \"params\": {\"enabled\": \"true\"}}}", context, false, null);
        tracker.send(new UVPEvent(playerId, UVPEvent.EVENT_INIT), new HashMap<>());
        tracker.send(new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_PLAY), new HashMap<>());
        // streamingTag is private, so it is read by reflection; firstTag holds on to the first
        // session's tag so it can still be checked after the second INIT.
        Field tagField = ComscoreTracking.class.getDeclaredField("streamingTag");
        tagField.setAccessible(true);
        StreamingAnalytics firstTag = (StreamingAnalytics) tagField.get(tracker);
        assertEquals("playing", firstTag.getState());

        // Reloading with params.enabled false and sending INIT again starts a session the
        // configuration disables, and the PAUSE after it must leave the first tag at playing.
        UVPAPI.getInstance().loadTrackingConfiguration(playerId,
                "{\"Comscore\": {\"enabled\": \"true\", \"params\": {\"enabled\": \"false\"}}}", context, false, null);
        tracker.send(new UVPEvent(playerId, UVPEvent.EVENT_INIT), new HashMap<>());
        tracker.send(new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_PAUSE), new HashMap<>());
        assertEquals("the session the configuration disables reports nothing", "playing", firstTag.getState());
    }

    @Test
    public void stateChangeReachesSubscribersWithItsStateAndFlag() throws Exception {
        // The recorder keeps only state-player's events, so state events from other tests' players
        // cannot satisfy the wait.
        PlayerTestSupport.Recorder recorder = new PlayerTestSupport.Recorder("state-player");
        UVPAPI.getInstance().subscribeToEvents(recorder, UVPEvent.EVENT_USER_STATE);
        UVPAPI.getInstance().sendStateChange("state-player", "mute", true);

        assertTrue(PlayerTestSupport.runUntil(() -> recorder.has(UVPEvent.EVENT_USER_STATE, -1), 2000));
        // The recorder subscribed only to EVENT_USER_STATE for this player, so its first event is
        // the state change, and its data is the map from state name to flag.
        assertEquals(Collections.singletonMap("mute", true), recorder.events.get(0).getData().value());
    }

    @Test
    public void trackingConfigurationIsRequestedWithTheCallersHeaders() throws Exception {
        List<String> keys = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL.
        HttpServer config = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        config.createContext("/tracking.json", exchange -> {
            // getFirst gives null when the header is absent, and String.valueOf records that as
            // the text null instead of failing inside the handler.
            keys.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Api-Key")));
            byte[] body = "{\"Comscore\": {\"enabled\": \"false\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        config.start();
        try {
            UVPAPI.getInstance().loadTrackingConfiguration("headers-player", "http://127.0.0.1:" + config.getAddress().getPort()
                    + "/tracking.json", RuntimeEnvironment.getApplication(), false, Collections.singletonMap("X-Api-Key", "app-key"));
            // Checked with no wait, so loadTrackingConfiguration must have made its request before
            // it returns; exactly one request carrying the key is expected.
            assertEquals(Collections.singletonList("app-key"), keys);
        } finally {
            // In finally, so a failing assertion still frees the port; stop(0) closes without
            // waiting for open exchanges.
            config.stop(0);
        }
    }
}
