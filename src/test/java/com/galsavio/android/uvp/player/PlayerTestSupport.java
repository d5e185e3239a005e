package com.galsavio.android.uvp.player;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceView;

import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.text.Cue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Shared setup for the player tests: an AAC decoder and audio output that play in real time, and a main-looper driver. */
public final class PlayerTestSupport {

    private static final String AAC_DECODER = "robolectric.aac.decoder"; // the player makes its codec by name
    private static final int PCM_FRAME_BYTES = 1024 * 2 * 2;

    private PlayerTestSupport() {
    }

    /**
     * Registers a "decoder" for AAC that turns each frame into its 1024 samples of silent 16-bit stereo PCM, and
     * paces the audio output as a device's audio track plays it (its head position is all that was written, so
     * unpaced the clip would play as fast as it is written).
     */
    public static void registerAacDecoder() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(AAC_DECODER)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(createAudioFormat())
                        .build())
                .build());
        ShadowMediaCodec.addDecoder(AAC_DECODER, new ShadowMediaCodec.CodecConfig(4096, PCM_FRAME_BYTES, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[PCM_FRAME_BYTES]);
        }));
        Map<AudioTrack, long[]> due = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // a write returns once the track has room: it plays in real time (as the stand-in servers count it) with a 200 ms buffer
            long[] end = due.computeIfAbsent(track, t -> new long[1]);
            end[0] = Math.max(end[0], System.nanoTime()) + data.length * 1_000_000_000L / (PCM_FRAME_BYTES / 1024 * 44100);
            long wait = end[0] - 200_000_000L - System.nanoTime();
            if (wait > 0) {
                LockSupport.parkNanos(wait);
            }
        });
    }

    private static MediaFormat createAudioFormat() {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        return format;
    }

    /** The event types the news app's player subscribes to (UVPVideoPlayer.subscribeUVPEvent). */
    static final Integer[] APP_EVENTS = {9, 27, 7, 17, 6, 18, 4, 1, 28, 2, 15, 20, 8, 10};
    private static final List<String> PLAYERS = new CopyOnWriteArrayList<>();

    /** A resource with the metadata the news app's setResourceConfiguration sets for a stream of this provider. */
    static ResourceConfiguration resource(int provider, String url, boolean live) {
        ResourceConfiguration resource = new ResourceConfiguration(RuntimeEnvironment.getApplication());
        resource.setProvider(provider);
        resource.setMetadata(103, url);
        resource.setMetadata(400, live);
        resource.setMetadata(634, live);
        resource.setMetadata(105, "en");
        resource.setMetadata(611, true);
        resource.setMetadata(614, true);
        return resource;
    }

    /** Plays the resource as the news app does: an inline player on its surface, the app's event types, the playlist, play. */
    static Recorder play(String playerId, ResourceConfiguration resource) throws Exception {
        UVPAPI api = UVPAPI.getInstance();
        Recorder recorder = new Recorder(playerId);
        api.subscribeToEvents(recorder, APP_EVENTS);
        PLAYERS.add(playerId);
        api.createInlinePlayer(playerId, new SurfaceView(RuntimeEnvironment.getApplication()));
        api.addResourcesToPlaylist(playerId, resource);
        api.playResources(playerId);
        api.play(playerId, false);
        return recorder;
    }

    /** Stops the players the test played, so that none plays on into the next test (the library's state is per process). */
    static void stopPlayers() {
        for (String playerId : PLAYERS) {
            UVPAPI.getInstance().destroyInlinePlayer(playerId);
        }
        PLAYERS.clear();
    }

    /** The player's position, -1 while it has none. */
    static long position(String playerId) {
        try {
            return UVPAPI.getInstance().isPlaying(playerId) ? UVPAPI.getInstance().getPosition(playerId) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Runs the main looper (advancing the clock in 10 ms steps) until the condition holds. */
    static boolean runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    /** Collects the events it receives. */
    static final class Recorder implements EventHandlerInterface {
        final List<UVPEvent> events = new CopyOnWriteArrayList<>();
        private final String playerId;

        Recorder() {
            this(null);
        }

        /** Keeps only the player's events (a subscriber to all players' events also sees earlier tests' players). */
        Recorder(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onEvent(UVPEvent uvpEvent) {
            if (playerId == null || playerId.equals(uvpEvent.getPlayerId())) {
                events.add(uvpEvent);
            }
        }

        boolean hasName(String name) {
            for (UVPEvent e : events) {
                if (String.valueOf(e).contains(name)) {
                    return true;
                }
            }
            return false;
        }

        UVPEvent firstError() {
            for (UVPEvent e : events) {
                if (e.getError() != null) {
                    return e;
                }
            }
            return null;
        }

        /** The text of the caption cues that reached the subscriber for the player. */
        String cues(String playerId) {
            StringBuilder text = new StringBuilder();
            for (UVPEvent e : events) {
                if (e.getType() == 8 && e.getSubType() == 7 && playerId.equals(e.getPlayerId())) {
                    for (Cue cue : ((ClosedCaptionCue) e.getData().value()).getCue()) {
                        text.append(cue.text).append('\n');
                    }
                }
            }
            return text.toString();
        }

        boolean has(int type, int subType) {
            for (UVPEvent e : events) {
                if (e.getType() == type && (subType < 0 || e.getSubType() == subType)) {
                    return true;
                }
            }
            return false;
        }
    }
}
