package com.galsavio.android.uvp.player;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared setup for the player tests: a pass-through AAC decoder, and a main-looper driver. */
public final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    /** Registers a pass-through "decoder" for AAC so the audio renderer can run under Robolectric. */
    public static void registerAacDecoder() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("robolectric.aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(createAudioFormat())
                        .build())
                .build());
        ShadowMediaCodec.addDecoder("audio/mp4a-latm",
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    private static MediaFormat createAudioFormat() {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        return format;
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

        @Override
        public void onEvent(UVPEvent uvpEvent) {
            events.add(uvpEvent);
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
