package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.statistics.PlaybackStatistics;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import rk.d0_2;
import rk.e0_2;

public final class Util {

    /**
     * Reads the body of <code>response</code>, un-gzipping it when the content-encoding header says gzip.
     * A <code>contentSize</code> above -1 limits the number of un-gzipped bytes read.
     */
    private static byte[] unzipResponse(d0_2 response, long contentSize) {

        boolean isGzipped = false;
        byte[] rcvMessage = null;
        e0_2 responseBody = response.a();
        try {
            for (String headerName : response.n().n()) {
                if (headerName.equalsIgnoreCase("content-encoding")) {
                    for (String headerValue : response.n().A(headerName)) {
                        // This is a case-insensitive substring match, so a value such as "x-gzip"
                        // also selects the gzip path.
                        if (headerValue.toLowerCase().contains("gzip")) {
                            isGzipped = true;
                            break;
                        }
                    }
                    // only the first content-encoding header is considered
                    break;
                }
            }

            if (isGzipped) {
                InputStream in = null;
                GZIPInputStream gzis = null;
                List<Byte> buffbytes = new ArrayList<Byte>();
                int b;
                // If there is no body or no stream, rcvMessage stays null and nothing is closed.
                if (responseBody != null && (in = responseBody.a()) != null) {
                    gzis = new GZIPInputStream(in);
                    do {
                        b = gzis.read();
                        if (b != -1) {
                            buffbytes.add((byte) b);
                        }
                        // Checked after each added byte, so at most contentSize un-gzipped bytes
                        // are kept; e.g. contentSize 3 returns the first 3 bytes even if the
                        // stream holds more. Any value of -1 or less reads to the end of the
                        // stream.
                        if ((contentSize > -1) && (buffbytes.size() == contentSize)) {
                            break;
                        }
                    } while (b != -1);
                    responseBody.close();
                    // Unbox the collected bytes into a primitive array of exactly the length that
                    // was read.
                    Byte[] bufferBuffer = buffbytes.toArray(new Byte[0]);
                    rcvMessage = new byte[bufferBuffer.length];
                    int i = 0;
                    for (byte be : bufferBuffer) {
                        rcvMessage[i++] = be;
                    }
                }

            } else {
                if (responseBody != null) {
                    rcvMessage = responseBody.b();
                    responseBody.close();
                }
            }
        } catch (IOException e) {
            // Any read or gzip-format failure discards what was read, so callers get null rather
            // than partial data.
            rcvMessage = null;

        }
        return rcvMessage;
    }

    /**
     * Update the <code>data</code> with the <code>stats</code> statistics
     *
     * @param data  The data information
     * @param stats The statistics
     */
    public static void updatePlaybackStatistics(final VideoPlayer.VideoData data, final PlaybackStatistics stats) {
        // A null argument makes this a no-op rather than an error.
        if ((stats != null) && (data != null)) {
            data.setMetadata(getInternalMethodKeyTag(), 419,
                    (stats.getStatistic(419)==null)?Long.valueOf(0L):stats.getStatistic(419));
            data.setMetadata(getInternalMethodKeyTag(), 416,
                    (stats.getStatistic(416)==null)?Long.valueOf(0L):stats.getStatistic(416));
            data.setMetadata(getInternalMethodKeyTag(), 417,
                    (stats.getStatistic(417)==null)?Long.valueOf(0L):stats.getStatistic(417));
            data.setMetadata(getInternalMethodKeyTag(), 600,
                    (stats.getStatistic(600)==null)?Long.valueOf(0L):stats.getStatistic(600));
            data.setMetadata(getInternalMethodKeyTag(), 601,
                    (stats.getStatistic(601)==null)?Long.valueOf(0L):stats.getStatistic(601));
            data.setMetadata(getInternalMethodKeyTag(), 406,
                    (stats.getStatistic(406)==null)?Long.valueOf(0L):stats.getStatistic(406));
            data.setMetadata(getInternalMethodKeyTag(), 402,
                    (stats.getStatistic(402)==null)?Long.valueOf(0L):stats.getStatistic(402));
            data.setMetadata(getInternalMethodKeyTag(), 403,
                    (stats.getStatistic(403)==null)?Long.valueOf(0L):stats.getStatistic(403));
            data.setMetadata(getInternalMethodKeyTag(), 404,
                    (stats.getStatistic(404)==null)?Long.valueOf(0L):stats.getStatistic(404));
            // Unlike the keys above, 418 and 422 are not defaulted to 0L, so an absent statistic
            // is stored as null.
            data.setMetadata(getInternalMethodKeyTag(), 418,
                    (stats.getStatistic(418)==null)?null:stats.getStatistic(418));
            data.setMetadata(getInternalMethodKeyTag(), 422,
                    (stats.getStatistic(422)!=null)?stats.getStatistic(422):null);
        }
    }

    /**
     * Reverse of the method above: copies the same eleven keys from the metadata back into the
     * statistics. Absent metadata is passed through as null here, with no 0L default.
     */
    public static void updatePlaybackStatistics(final PlaybackStatistics stats, final VideoPlayer.VideoData data) {
        if ((stats != null) && (data != null)) {
            stats.setStatistic(419, data.getMetadata(Integer.valueOf(419)));
            stats.setStatistic(416, data.getMetadata(Integer.valueOf(416)));
            stats.setStatistic(417, data.getMetadata(Integer.valueOf(417)));
            stats.setStatistic(600, data.getMetadata(Integer.valueOf(600)));
            stats.setStatistic(601, data.getMetadata(Integer.valueOf(601)));
            stats.setStatistic(406, data.getMetadata(Integer.valueOf(406)));
            stats.setStatistic(402, data.getMetadata(Integer.valueOf(402)));
            stats.setStatistic(403, data.getMetadata(Integer.valueOf(403)));
            stats.setStatistic(404, data.getMetadata(Integer.valueOf(404)));
            stats.setStatistic(418, data.getMetadata(Integer.valueOf(418)));
            stats.setStatistic(422, data.getMetadata(Integer.valueOf(422)));
        }
    }

    /**
     * Decodes a application/x-www-form-urlencoded string using {@link Constants#CHARSET_ENCODING}
     *
     * @return the newly decoded String, or <code>s</code> itself if decoding fails
     */
    public static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, Constants.CHARSET_ENCODING);
        } catch (Exception e) {
            AviaLog.e("Exception (48): " + e.getMessage(),e);
            // Falls back to the input unchanged, so callers cannot tell a failed decode from one
            // that changed nothing.
            return s;
        }
    }

    /**
     * Encodes a string using the application/x-www-form-urlencoded MIME encoding scheme using {@link Constants#CHARSET_ENCODING}
     *
     * @return the newly encoded String, or <code>s</code> itself if encoding fails
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, Constants.CHARSET_ENCODING);
        } catch (Exception e) {
            AviaLog.e("Exception (49): " + e.getMessage(),e);
            return s;
        }
    }
}
