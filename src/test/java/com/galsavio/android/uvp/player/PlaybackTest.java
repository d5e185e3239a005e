/*
 * Each test plays a resource through PlayerTestSupport.play, pointed at a fresh LocalMediaServer,
 * then pumps the player with runUntil until a position, event or cue condition holds or its time
 * limit runs out. Results are checked three ways: through UVPAPI queries by player id, through the
 * Recorder returned by play, and through the server's log of requested paths. The adaptive test
 * instead builds a UVPAdaptiveTrackSelection by hand and feeds it a buffer level directly. setUp
 * and tearDown bracket each test so no player or server outlives it.
 */
package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsavio.android.uvp.common.logging.AviaDebugLogger;
import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UVPAdaptiveTrackSelection;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.dao.UVPException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.media.LocalMediaServer;

/** The player as the app drives it: a resource handed to UVPAPI, played from the local media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * A new server per test, so requests() holds only the paths fetched by the current test's
     * player.
     */
    private LocalMediaServer server;

    @Before
    public void setUp() throws Exception {
        AviaLog.add(new AviaDebugLogger());
        server = new LocalMediaServer();
        PlayerTestSupport.registerAacDecoder();
    }

    @After
    public void tearDown() {
        // Players are stopped before the server, so they are no longer running when their media
        // source stops answering.
        PlayerTestSupport.stopPlayers();
        server.stop();
    }

    @Test
    public void recordedHlsPlaysAcrossItsSegmentsSeeksAndReportsProgress() throws Exception {
        String playerId = "hls-player";
        PlayerTestSupport.Recorder recorder = PlayerTestSupport.play(playerId,
                PlayerTestSupport.resource(1, server.url("/hls/index.m3u8"), false));

        assertTrue("player reaches playing", PlayerTestSupport.runUntil(() -> PlayerTestSupport.position(playerId) > 0, 20000));
        // 4000 ms is the point the next assertion expects to lie in the playlist's last segment.
        UVPAPI.getInstance().seekTo(playerId, 4000, true);
        assertTrue("the seek moves it into the last segment",
                PlayerTestSupport.runUntil(() -> PlayerTestSupport.position(playerId) >= 4000, 2000));
        assertTrue("it plays on to its end", PlayerTestSupport.runUntil(() -> recorder.has(10, 2), 20000));
        // Only the first and last segments must appear in the log, since the seek may jump over
        // the middle one.
        assertTrue(server.requests().containsAll(Arrays.asList("/hls/seg0.aac", "/hls/seg2.aac")));
        assertTrue("progress events reach the app's subscriber", recorder.has(4, 31));
        assertNull("no error on the way", recorder.firstError());
    }

    @Test
    public void liveHlsKeepsPlayingAcrossPlaylistRefreshes() throws Exception {
        String playerId = "live-player";
        PlayerTestSupport.Recorder recorder = PlayerTestSupport.play(playerId,
                PlayerTestSupport.resource(1, server.url("/hls/live.m3u8"), true));
        UVPAPI api = UVPAPI.getInstance();

        assertTrue("player reaches playing", PlayerTestSupport.runUntil(() -> PlayerTestSupport.position(playerId) > 0, 20000));
        // The lowest segment number the player fetched, the live edge it started from.
        int firstSegment = liveSegments().get(0);
        // Passes only once the player has fetched a segment numbered LIVE_WINDOW + 1 past its
        // first one and its content position is beyond 4 s, so playback crossed at least one
        // playlist refresh rather than replaying what was listed at start.
        assertTrue("it plays on past two segments published since it started",
                PlayerTestSupport.runUntil(() -> liveSegments().contains(firstSegment + LocalMediaServer.LIVE_WINDOW + 1)
                        && api.getContentPosition(playerId) > 4000, 20000));
        assertTrue(api.isPlaying(playerId));
        assertNull("no error on the way", recorder.firstError());
    }

    /**
     * Collects the live segment numbers from the request log in request order, keeping repeats;
     * replaceAll drops every non-digit, so "/hls/live12.aac" gives 12, and segment or playlist
     * paths of other shapes are skipped by the match.
     */
    private List<Integer> liveSegments() {
        List<Integer> segments = new ArrayList<>();
        for (String path : server.requests()) {
            if (path.matches("/hls/live\\d+\\.aac")) {
                segments.add(Integer.parseInt(path.replaceAll("\\D", "")));
            }
        }
        return segments;
    }

    @Test
    public void adaptiveSelectionKeepsTheBandwidthChoiceWhileTheBufferIsAboveItsFillLevel() throws Exception {
        String playerId = "abr-player";
        PlayerTestSupport.play(playerId, PlayerTestSupport.resource(1, server.url("/hls/index.m3u8"), false));
        assertTrue(PlayerTestSupport.runUntil(() -> PlayerTestSupport.position(playerId) > 0, 20000));
        // a minute since the first video frame (the stand-in's streams are audio only, so none records it)
        ObjectStore.getInstance().put("AVIA.playbackStartTime_" + playerId, System.currentTimeMillis() - 60000);
        // Tracks are ordered highest first, so index 0 is the 400 Mbit/s one; the 1 Gbit/s initial
        // bandwidth estimate lets every track pass the bandwidth check.
        TrackGroup group = new TrackGroup(videoFormat(400_000_000), videoFormat(200_000_000), videoFormat(100_000_000));
        // The factory's player id matches the id in the ObjectStore key set above, and a single
        // definition over all three tracks yields one selection, taken at index 0.
        ExoTrackSelection selection = new UVPAdaptiveTrackSelection.Factory().setPlayerId(playerId).createTrackSelections(
                new ExoTrackSelection.Definition[]{new ExoTrackSelection.Definition(group, 0, 1, 2)},
                new DefaultBandwidthMeter.Builder(RuntimeEnvironment.getApplication()).setInitialBitrateEstimate(1_000_000_000).build(),
                new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY)[0];

        // 55 s buffered, above the on-demand fill level (20 s + 75% of the 40 s to the 60 s maximum)
        selection.updateSelectedTrack(0, 55_000_000, C.TIME_UNSET, Collections.emptyList(), new MediaChunkIterator[0]);
        // Index 0 shows that, with 55 s buffered, the selection keeps the highest track the
        // bandwidth allows instead of moving down.
        assertEquals("the highest track the bandwidth allows", 0, selection.getSelectedIndex());
    }

    /**
     * Only the MIME type and peak bitrate are set; the selection test needs nothing else from a
     * track.
     */
    private static Format videoFormat(int bitrate) {
        return new Format.Builder().setSampleMimeType("video/avc").setPeakBitrate(bitrate).build();
    }

    @Test
    public void progressiveMp4Plays() throws Exception {
        String playerId = "mp4-player";
        PlayerTestSupport.play(playerId, PlayerTestSupport.resource(1, server.url("/media/video.mp4"), false));

        assertTrue("it plays into its last seconds", PlayerTestSupport.runUntil(() -> PlayerTestSupport.position(playerId) > 4000, 20000));
        assertEquals(6000, UVPAPI.getInstance().getDuration(playerId), 100);
    }

    @Test
    public void captionsAreListedSelectedAndTheirCuesReachTheSubscriber() throws Exception {
        // Captions come from the master playlist's subtitle rendition here, and from a sideloaded
        // file in the second call.
        assertCaptionsShow("hls-cc-player", PlayerTestSupport.resource(1, server.url("/hls/master.m3u8"), false), "/hls/subs_en.vtt");
        ResourceConfiguration story = PlayerTestSupport.resource(1, server.url("/media/video.mp4"), false);
        story.setMetadata(104, server.url("/captions/en.vtt")); // a story's transcript, as the news app sets it
        assertCaptionsShow("sideloaded-cc-player", story, "/captions/en.vtt");
    }

    /**
     * The caption language is selected as soon as playback starts, before the track list is
     * confirmed, so the following waits also check that the earlier selection takes effect once
     * the track appears. The cue text and the fetched caption file tie the shown caption to the
     * expected source.
     */
    private void assertCaptionsShow(String playerId, ResourceConfiguration resource, String captionFile) throws Exception {
        PlayerTestSupport.Recorder recorder = PlayerTestSupport.play(playerId, resource);
        UVPAPI api = UVPAPI.getInstance();
        assertTrue(PlayerTestSupport.runUntil(() -> PlayerTestSupport.position(playerId) > 0, 20000));
        api.setClosedCaptionSelected(playerId, "en"); // the app's caption switch

        assertTrue("a caption track is listed", PlayerTestSupport.runUntil(() -> api.getClosedCaptionTrackCount(playerId) > 0, 10000));
        assertEquals("en", api.getClosedCaptionLanguages(playerId).get(0).getLanguage());
        assertEquals("en", api.getClosedCaptionSelected(playerId));
        assertTrue("its cues reach the subscriber", PlayerTestSupport.runUntil(() -> recorder.cues(playerId).contains("Second caption"), 10000));
        assertTrue(server.requests().contains(captionFile));
    }

    @Test
    public void badUrlEndsInTheLibrarysTypedException() throws Exception {
        String playerId = "bad-player";
        PlayerTestSupport.Recorder recorder = PlayerTestSupport.play(playerId,
                PlayerTestSupport.resource(1, server.url("/hls/missing.m3u8"), false));

        // Waits for the first error the Recorder captured; the playlist path is one the server
        // does not serve.
        assertTrue("an error event arrives", PlayerTestSupport.runUntil(() -> recorder.firstError() != null, 20000));
        UVPEvent error = recorder.firstError();
        assertNotNull(error.getError().getException());
        // The player's failure must reach the subscriber wrapped as the library's own exception
        // type, not as a raw one.
        assertTrue(error.getError().getException() instanceof UVPException);
    }
}
