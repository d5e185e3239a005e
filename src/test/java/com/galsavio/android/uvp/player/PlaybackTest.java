package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import com.galsavio.android.uvp.common.logging.AviaDebugLogger;
import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.URLResourceConfiguration;
import com.galsavio.android.uvp.player.exception.dao.UVPException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.media.LocalMediaServer;

/** The player as the app drives it: a resource handed to UVPAPI, played from the local media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private LocalMediaServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AviaLog.add(new AviaDebugLogger());
        server = new LocalMediaServer();
        context = RuntimeEnvironment.getApplication();
        PlayerTestSupport.registerAacDecoder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PlayerTestSupport.Recorder start(String playerId, String path) throws Exception {
        UVPAPI api = UVPAPI.getInstance();
        PlayerTestSupport.Recorder recorder = new PlayerTestSupport.Recorder();
        api.subscribeToEvents(playerId, recorder);
        URLResourceConfiguration resource = new URLResourceConfiguration(context, 1);
        resource.setMetadata(103, server.url(path));
        resource.setMetadata(611, true);
        resource.setMetadata(400, false);
        resource.setVideoSurface(new SurfaceView(context));
        api.addResourcesToPlaylist(playerId, resource);
        api.playResources(playerId);
        return recorder;
    }

    private static boolean playing(String playerId) {
        try {
            return UVPAPI.getInstance().isPlaying(playerId);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void hlsStreamPlaysAndPositionAdvances() throws Exception {
        String playerId = "hls-player";
        PlayerTestSupport.Recorder recorder = start(playerId, "/hls/index.m3u8");
        UVPAPI api = UVPAPI.getInstance();

        assertTrue("player reaches playing", PlayerTestSupport.runUntil(() -> playing(playerId), 20000));
        long first = api.getContentPosition(playerId);
        assertTrue("position advances", PlayerTestSupport.runUntil(() -> api.getContentPosition(playerId) > first + 500, 20000));
        assertTrue("the subscriber receives the player's events", recorder.hasName("EVENT_TRACKS"));
        assertTrue(server.requests().contains("/hls/seg0.aac"));
    }

    @Test
    public void progressiveMp4Plays() throws Exception {
        String playerId = "mp4-player";
        start(playerId, "/media/video.mp4");
        UVPAPI api = UVPAPI.getInstance();

        assertTrue("player reaches playing", PlayerTestSupport.runUntil(() -> playing(playerId), 20000));
        long first = api.getContentPosition(playerId);
        assertTrue("position advances", PlayerTestSupport.runUntil(() -> api.getContentPosition(playerId) > first + 500, 20000));
        assertEquals(6000, api.getDuration(playerId), 100);
    }

    @Test
    public void captionsAndTrackListsComeBack() throws Exception {
        String playerId = "caption-player";
        start(playerId, "/hls/master.m3u8");
        UVPAPI api = UVPAPI.getInstance();

        assertTrue(PlayerTestSupport.runUntil(() -> playing(playerId) && api.getClosedCaptionTrackCount(playerId) > 0, 20000));
        assertTrue(api.getAudioTrackCount(playerId) > 0);
        List<TrackFormat> captions = api.getClosedCaptionLanguages(playerId);
        assertEquals("en", captions.get(0).getLanguage());
        assertTrue(server.requests().contains("/hls/subs_en.vtt") || server.requests().contains("/hls/subs_en.m3u8"));
    }

    @Test
    public void badUrlEndsInTheLibrarysTypedException() throws Exception {
        String playerId = "bad-player";
        PlayerTestSupport.Recorder recorder = start(playerId, "/hls/missing.m3u8");

        assertTrue("an error event arrives", PlayerTestSupport.runUntil(() -> recorder.firstError() != null, 20000));
        UVPEvent error = recorder.firstError();
        assertNotNull(error.getError().getException());
        assertTrue(error.getError().getException() instanceof UVPException);
    }
}
