/*
 * Plays ad-bearing resources through three providers against a local media server, then checks the
 * server's request log and the player's state. The VAST test orders the ad tag, the ad media, the
 * completion beacon and the content playlist by their first request, and it also checks the
 * impression beacon and the ad pod start event. The IMA test plays one story with an ad container
 * and preroll and one without, then reads the rendering settings the provider built. The DAI test
 * follows a live stream by its content position. After each test the players are destroyed and the
 * server is stopped.
 */
package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.resource_provider.IMAProvider;
import com.galsavio.android.uvp.player.resource_provider.ResourceProviderRouter;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import stubs.media.LocalMediaServer;

/**
 * Ads through the library's providers: client-side VAST (provider 6: the ad tag goes to the local ad server, the ad
 * plays, then the content), IMA (3) and IMA dynamic ad insertion (4) on the IMA stand-in.
 */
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
        PlayerTestSupport.stopPlayers();
        server.stop();
    }

    @Test
    public void prerollFromVastPlaysBeforeContent() throws Exception {
        String playerId = "vast-player";
        UVPAPI api = UVPAPI.getInstance();
        ResourceConfiguration resource = PlayerTestSupport.resource(6, server.url("/hls/index.m3u8"), false);
        // Metadata 600 carries the ad tag URL, here the local server's VAST document.
        resource.setMetadata(600, server.url("/ads/vast.xml"));
        PlayerTestSupport.Recorder recorder = PlayerTestSupport.play(playerId, resource);

        assertTrue("the ad plays to its end",
                PlayerTestSupport.runUntil(() -> server.requests().contains("/ads/complete"), 30000));
        assertTrue("then the content plays", PlayerTestSupport.runUntil(() -> {
            try {
                // All three must hold at once, so a player that is still on the ad, or that has
                // not yet requested the first HLS segment, cannot pass.
                return api.isPlaying(playerId) && api.getPosition(playerId) > 500
                        && server.requests().contains("/hls/seg0.aac");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        assertTrue("the impression beacon arrives",
                PlayerTestSupport.runUntil(() -> server.requests().contains("/ads/impression"), 10000));
        // indexOf gives each path's first request, so the two comparisons check the order in which
        // the paths were first requested.
        List<String> requests = server.requests();
        assertTrue(requests.indexOf("/ads/vast.xml") < requests.indexOf("/media/ad.mp4"));
        assertTrue(requests.indexOf("/ads/complete") < requests.indexOf("/hls/index.m3u8"));
        // frequency counts every request for the path, so a resent impression beacon would make
        // this 2.
        assertEquals("each beacon is sent once", 1, Collections.frequency(requests, "/ads/impression"));
        assertTrue("the ad pod start reached the subscriber", recorder.hasName("EVENT_AD_POD/EVENT_SUB_START"));
    }

    @Test
    public void storyThroughImaReachesPlayingWithAndWithoutPreroll() throws Exception {
        String withPreroll = "ima-preroll-player";
        // Only the preroll player gets an ad container, and it is set before that player is
        // played.
        UVPAPI.getInstance().setAdContainer(withPreroll, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertStoryPlays(withPreroll, true);
        assertStoryPlays("ima-player", false); // no ad container, as the news app sets none without a preroll
        Field settings = IMAProvider.class.getDeclaredField("adsRenderingSettings");
        settings.setAccessible(true);
        // The provider is looked up by player id after its story has played; adsRenderingSettings
        // is private, so it is read by reflection.
        AdsRenderingSettings ads = (AdsRenderingSettings) settings.get(ResourceProviderRouter.getInstance().getCurrentResourceProvider("ima-player"));
        assertEquals("900 kbps over the bandwidth fraction, under the 2929 Kbps cap", 1000, ads.getBitrateKbps());
    }

    private void assertStoryPlays(String playerId, boolean preroll) throws Exception {
        ResourceConfiguration story = PlayerTestSupport.resource(3, server.url("/hls/index.m3u8"), false);
        story.setMetadata(600, server.url("/ads/ima?iu=/story")); // the story's ad tag: the IMA stand-in's ad server fills nothing
        // The preroll flag goes under 602, so the two calls differ only in this value and in the
        // ad container.
        story.setMetadata(602, preroll);
        story.setMetadata(660, true);
        PlayerTestSupport.play(playerId, story);
        // position returns -1 while the player is not playing, so this wait also needs the player
        // to be playing.
        assertTrue("the story plays into its last segment", PlayerTestSupport.runUntil(() -> PlayerTestSupport.position(playerId) > 4000, 20000));
    }

    @Test
    public void daiStreamPlaysTheStreamTheServiceHandsBack() throws Exception {
        String playerId = "dai-player";
        // Provider 4 gets no URL and is marked live; the asset is supplied under 102 instead.
        ResourceConfiguration stream = PlayerTestSupport.resource(4, null, true);
        stream.setMetadata(102, server.url("/hls/live.m3u8")); // the live asset: the IMA stand-in's stream is the asset's own
        stream.setMetadata(201, "api-key");
        PlayerTestSupport.Recorder recorder = PlayerTestSupport.play(playerId, stream);

        assertTrue("it plays past two segments", PlayerTestSupport.runUntil(
                () -> PlayerTestSupport.position(playerId) > 0 && UVPAPI.getInstance().getContentPosition(playerId) > 4000, 20000));
        // Errors of other classes are tolerated; only an error whose class is 100 fails the test.
        assertTrue("no critical error", recorder.events.stream().noneMatch(e -> e.getError() != null && e.getError().getErrorClass() == 100));
    }
}
