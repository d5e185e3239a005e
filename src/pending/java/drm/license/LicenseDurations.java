package drm.license;

import android.util.Pair;

import java.util.Map;

public final class LicenseDurations {

    /**
     * Returns the remaining license and playback durations read from the key status, or null if
     * there is no key status. A missing or unparsable value is -9223372036854775807L.
     */
    public static Pair<Long, Long> getRemainingDurations(KeyStatusProvider<?> response) {
        // This is the only null return. A present map always yields a pair, even when both keys
        // are absent.
        Map<String, String> map = response.getKeyStatus();
        if (map == null) {
            return null;
        } else {
            return new Pair<>(
                    parseDurationOrDefault(map, "LicenseDurationRemaining"),
                    parseDurationOrDefault(map, "PlaybackDurationRemaining"));
        }
    }

    private static long parseDurationOrDefault(Map<String, String> map, String duration) {
        try {
            if (map != null) {
                String durationString = map.get(duration);
                if (durationString != null) {
                    // Long.parseLong rejects decimals, whitespace and values outside the long
                    // range. Those fall through to the default like a missing key.
                    return Long.parseLong(durationString);
                }
            }
        } catch (NumberFormatException e) {
            // do nothing
        }
        return -9223372036854775807L;
    }
}
