/*
 * A stateless singleton that turns WebVTT text into VTTEntry objects. isVTT gates parse; parse
 * scans for cue timing lines, and parseTime converts each side of the arrow to milliseconds. The
 * non-blank lines that follow become the cue's value, which is prefixed with the track URL's
 * directory when it is relative.
 */
package com.galsavio.android.uvp.player.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a WebVTT seek-thumbnail track: each cue's time range and its text (an image reference such
 * as "sprite.jpg#xywh=0,0,160,90", made absolute against the track's URL).
 */
public final class VTTSeekThumbnailParser {

    private static final VTTSeekThumbnailParser INSTANCE = new VTTSeekThumbnailParser();

    public static VTTSeekThumbnailParser getInstance() {
        return INSTANCE;
    }

    public boolean isVTT(String content) {
        // Every U+FEFF character and any surrounding whitespace are ignored before checking for
        // the "WEBVTT" header; null content is not VTT.
        return content != null && content.replace("\uFEFF", "").trim().startsWith("WEBVTT");
    }

    public List<VTTEntry> parse(String content, String contentUrl) {
        List<VTTEntry> entries = new ArrayList<>();
        if (!isVTT(content)) {
            return entries;
        }
        // The base is the track URL up to and including its last slash, e.g.
        // ".../thumbs/track.vtt" gives ".../thumbs/"; with no URL, or no slash in it, the base is
        // empty.
        String base = contentUrl != null && contentUrl.lastIndexOf('/') >= 0
                ? contentUrl.substring(0, contentUrl.lastIndexOf('/') + 1) : "";
        String[] lines = content.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            int arrow = line.indexOf("-->");
            // Only lines containing "-->" start a cue; other lines, such as the header and cue
            // identifiers, are skipped.
            if (arrow < 0) {
                continue;
            }
            long start = parseTime(line.substring(0, arrow).trim());
            // Cue settings after the end time, e.g. "00:05.000 align:start", are dropped by
            // keeping only the first whitespace-separated token.
            String endPart = line.substring(arrow + 3).trim().split("\\s+")[0];
            long end = parseTime(endPart);
            StringBuilder text = new StringBuilder();
            // Consumes the cue's text lines up to the next blank line and advances i, so they are
            // not scanned again as timing lines; several lines are joined with no separator.
            while (i + 1 < lines.length && lines[i + 1].trim().length() > 0) {
                text.append(lines[++i].trim());
            }
            String value = text.toString();
            // Values holding "://" or starting with "/" are kept as they are; empty text stays
            // empty, so a cue with no text still yields an entry.
            if (value.length() > 0 && !value.contains("://") && !value.startsWith("/")) {
                value = base + value;
            }
            entries.add(new VTTEntry(start, end, value));
        }
        return entries;
    }

    /** "hh:mm:ss.ttt" or "mm:ss.ttt" to milliseconds. */
    private static long parseTime(String time) {
        // Example: "01:02:03.5" folds hours and minutes to 62, then (62*60+3)*1000 gives 3723000,
        // and the fraction padded to "500" adds 500, for 3723500 ms. Either "." or "," can
        // separate the fraction, and a non-numeric part throws NumberFormatException out through
        // parse.
        String[] parts = time.split(":");
        long ms = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            ms = ms * 60 + Long.parseLong(parts[i]);
        }
        String[] secs = parts[parts.length - 1].split("[.,]");
        ms = (ms * 60 + Long.parseLong(secs[0])) * 1000;
        if (secs.length > 1) {
            ms += Long.parseLong((secs[1] + "000").substring(0, 3));
        }
        return ms;
    }

    /**
     * An immutable cue: its start and end in milliseconds and its resolved image reference.
     */
    public static final class VTTEntry {
        private final long startTime;
        private final long endTime;
        private final String value;

        VTTEntry(long startTime, long endTime, String value) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.value = value;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getValue() {
            return value;
        }
    }
}
