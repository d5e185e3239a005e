package com.galsavio.android.uvp.player.core.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.dao.ThumbnailEntry;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.exception.UnSupportedException;
import com.galsavio.android.uvp.player.extensions.dao.ResponseCacheElement;
import hb.w0_2;
import jc.i_2;
import jc.i_2.b_2;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Util {

    /**
     * Lists decoders only; encoders are skipped. Each format name is added once, in first-seen
     * order. The AUDIO list always ends with "CH_" plus the largest max input channel count of any
     * audio decoder, or "CH_-1" when none reports one.
     */
    private static Map<String, List<String>> getMediaCapabilitiesOther(Context context) {
        Map<String, List<String>> mediaCapabilities = new HashMap();
        List<String> videoCodecs = new ArrayList();
        List<String> audioCodecs = new ArrayList();
        int audioMaxInputChannelCount = -1;
        int numberOfCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numberOfCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                String[] supportedTypes = codecInfo.getSupportedTypes();
                int j = 0;
                while (j < supportedTypes.length) {
                    String format = null;
                    // The first matching substring wins, so order matters: after the prefix is
                    // stripped, "video/mp4v-es" becomes "MP4V-ES" and maps to MP4. Types matching
                    // none of these are ignored.
                    if (isVideoMimeType(supportedTypes[j])) {
                        String type = supportedTypes[j].toUpperCase();
                        if (type.startsWith("VIDEO/")) {
                            type = type.substring(6);
                        }
                        if (type.contains("MP4")) {
                            format = "MP4";
                        } else if (type.contains("3GPP")) {
                            format = "3GPP";
                        } else if (type.contains("AVC")) {
                            format = "AVC";
                        } else if (type.contains("VP8")) {
                            format = "VP8";
                        } else if (type.contains("HEVC")) {
                            format = "HEVC";
                        } else if (type.contains("VP9")) {
                            format = "VP9";
                        }
                        if (format != null && !videoCodecs.contains(format)) {
                            videoCodecs.add(format);
                        }
                    } else if (isAudioMimeType(supportedTypes[j])) {
                        String type2 = supportedTypes[j].toUpperCase();
                        if (type2.startsWith("AUDIO/")) {
                            type2 = type2.substring(6);
                        }
                        if (type2.contains("MP4A")) {
                            format = "MP3";
                        } else if (type2.contains("3GPP")) {
                            format = "3GPP";
                        } else if (type2.contains("VORBIS")) {
                            format = "VORBIS";
                        } else if (type2.contains("JOC") || type2.contains("TRUE-HD")) {
                            format = "ATMOS";
                        }
                        if (format != null && !audioCodecs.contains(format)) {
                            audioCodecs.add(format);
                            // "MP2" is added only together with the first "MP3", so it is never
                            // duplicated.
                            if (format.equals("MP3")) {
                                audioCodecs.add("MP2");
                            }
                        }
                        int maxInputChannelCount = (codecInfo.getCapabilitiesForType(supportedTypes[j]) == null || codecInfo.getCapabilitiesForType(supportedTypes[j]).getAudioCapabilities() == null) ? -1 : codecInfo.getCapabilitiesForType(supportedTypes[j]).getAudioCapabilities().getMaxInputChannelCount();
                        if (maxInputChannelCount > -1 && (audioMaxInputChannelCount == -1 || audioMaxInputChannelCount < maxInputChannelCount)) {
                            audioMaxInputChannelCount = maxInputChannelCount;
                        }
                    }
                    j++;
                }
            }
        }
        audioCodecs.add(concatenate("CH_", String.valueOf(audioMaxInputChannelCount)));
        mediaCapabilities.put("VIDEO", videoCodecs);
        mediaCapabilities.put("AUDIO", audioCodecs);
        List<String> drmtechs = new ArrayList();
        // Each scheme is checked in its own try, so an UnSupportedException for one does not drop
        // the others.
        try {
            if (isDrmSupported(3)) {
                drmtechs.add("CLEARKEY");
            }
        } catch (UnSupportedException unSupportedException) {
        }
        try {
            if (isDrmSupported(1)) {
                drmtechs.add("WIDEVINE");
            }
        } catch (UnSupportedException unSupportedException2) {
        }
        try {
            if (isDrmSupported(2)) {
                drmtechs.add("PLAYREADY");
            }
        } catch (UnSupportedException e) {
        }
        mediaCapabilities.put("DRM", drmtechs);
        List<String> hdr = new ArrayList();
        mediaCapabilities.put("HDR", hdr);
        List<String> uhd = new ArrayList();
        mediaCapabilities.put("UHD", uhd);
        // HDR and UHD are always present in the map, but stay empty below API 24. A key counts as
        // present whatever its Boolean value.
        if (getAPILevel() >= 24) {
            Map<String, Boolean> displayCapabilities = getDisplayCapabilities(context);
            if (displayCapabilities.get("DOLBYVISION") != null) {
                hdr.add("DOLBYVISION");
            }
            if (displayCapabilities.get("HDR10") != null) {
                hdr.add("HDR10");
            }
            if (displayCapabilities.get("HDR10+") != null) {
                hdr.add("HDR10+");
            }
            if (displayCapabilities.get("HLG") != null) {
                hdr.add("HLG");
            }
            if (displayCapabilities.get("UHD") != null) {
                uhd.add("Y");
            }
        }
        return mediaCapabilities;
    }

    private static Map<String, List<String>> getMediaCapabilitiesV21(Context context) {
        Map<String, List<String>> mediaCapabilities = new HashMap();
        List<String> videoCodecs = new ArrayList();
        List<String> audioCodecs = new ArrayList();
        int audioMaxInputChannelCount = -1;
        MediaCodecInfo[] mediaCodecInfos;
        int length;
        int j;
        try {
            // 1 is MediaCodecList.ALL_CODECS. The whole scan shares one try, so an exception
            // partway keeps the formats found so far and still appends the CH_ entry.
            mediaCodecInfos = new MediaCodecList(1).getCodecInfos();
            length = mediaCodecInfos.length;
            j = 0;
            while (j < length) {
                MediaCodecInfo codecInfo = mediaCodecInfos[j];
                if (!codecInfo.isEncoder()) {
                    String[] supportedTypes = codecInfo.getSupportedTypes();
                    for (int i = 0; i < supportedTypes.length; i++) {
                        String format = null;
                        if (isVideoMimeType(supportedTypes[i])) {
                            String videoMime = supportedTypes[i].toUpperCase();
                            if (videoMime.startsWith("VIDEO/")) {
                                videoMime = videoMime.substring(6);
                            }
                            if (videoMime.contains("MP4")) {
                                format = "MP4";
                            } else if (videoMime.contains("3GPP")) {
                                format = "3GPP";
                            } else if (videoMime.contains("AVC")) {
                                format = "AVC";
                            } else if (videoMime.contains("VP8")) {
                                format = "VP8";
                            } else if (videoMime.contains("HEVC")) {
                                format = "HEVC";
                            } else if (videoMime.contains("VP9")) {
                                format = "VP9";
                            }
                            if (format != null && !videoCodecs.contains(format)) {
                                videoCodecs.add(format);
                            }
                        } else if (isAudioMimeType(supportedTypes[i])) {
                            String audioMime = supportedTypes[i].toUpperCase();
                            if (audioMime.startsWith("AUDIO/")) {
                                audioMime = audioMime.substring(6);
                            }
                            if (audioMime.contains("MP4A")) {
                                format = "MP3";
                            } else if (audioMime.contains("3GPP")) {
                                format = "3GPP";
                            } else if (audioMime.contains("VORBIS")) {
                                format = "VORBIS";
                            } else if (audioMime.contains("JOC") || audioMime.contains("TRUE-HD")) {
                                format = "ATMOS";
                            }
                            if (format != null && !audioCodecs.contains(format)) {
                                audioCodecs.add(format);
                                if (format.equals("MP3")) {
                                    audioCodecs.add("MP2");
                                }
                            }
                            int maxInputChannelCount = (codecInfo.getCapabilitiesForType(supportedTypes[i]) == null || codecInfo.getCapabilitiesForType(supportedTypes[i]).getAudioCapabilities() == null) ? -1 : codecInfo.getCapabilitiesForType(supportedTypes[i]).getAudioCapabilities().getMaxInputChannelCount();
                            if (maxInputChannelCount > -1 && (audioMaxInputChannelCount == -1 || audioMaxInputChannelCount < maxInputChannelCount)) {
                                audioMaxInputChannelCount = maxInputChannelCount;
                            }
                        }
                    }
                }
                j++;
            }
        } catch (Exception e) {
        }
        audioCodecs.add(concatenate("CH_", String.valueOf(audioMaxInputChannelCount)));
        mediaCapabilities.put("VIDEO", videoCodecs);
        mediaCapabilities.put("AUDIO", audioCodecs);
        List<String> drmInfos = new ArrayList();
        List<String> drmtechs = new ArrayList();
        try {
            if (isDrmSupported(3)) {
                drmtechs.add("CLEARKEY");
            }
        } catch (UnSupportedException unSupportedException) {
        }
        try {
            if (isDrmSupported(1)) {
                drmtechs.add("WIDEVINE");
                Map<String, String> drmInfo = getDrmInfo(1);
                if (drmInfo != null) {
                    // Each DRMINFO entry is "key:value". Widevine entries come before PlayReady
                    // ones.
                    for (final String key2 : drmInfo.keySet()) {
                        drmInfos.add(concatenate(key2, ":", drmInfo.get(key2)));
                    }
                }
            }
        } catch (UnSupportedException unSupportedException2) {
        }
        try {
            if (isDrmSupported(2)) {
                drmtechs.add("PLAYREADY");
                Map<String, String> drmInfo = getDrmInfo(2);
                if (drmInfo != null) {
                    for (final String key2 : drmInfo.keySet()) {
                        drmInfos.add(concatenate(key2, ":", drmInfo.get(key2)));
                    }
                }
            }
        } catch (UnSupportedException unSupportedException3) {
        }
        mediaCapabilities.put("DRM", drmtechs);
        mediaCapabilities.put("DRMINFO", drmInfos);
        List<String> hdr = new ArrayList();
        mediaCapabilities.put("HDR", hdr);
        List<String> uhd = new ArrayList();
        mediaCapabilities.put("UHD", uhd);
        if (getAPILevel() >= 24) {
            Map<String, Boolean> displayCapabilities = getDisplayCapabilities(context);
            if (displayCapabilities.get("DOLBYVISION") != null) {
                hdr.add("DOLBYVISION");
            }
            if (displayCapabilities.get("HDR10") != null) {
                hdr.add("HDR10");
            }
            if (displayCapabilities.get("HDR10+") != null) {
                hdr.add("HDR10+");
            }
            if (displayCapabilities.get("HLG") != null) {
                hdr.add("HLG");
            }
            if (displayCapabilities.get("UHD") != null) {
                uhd.add("Y");
            }
        }
        return mediaCapabilities;
    }

    /**
     * Only an exact class match counts; subclasses of clazz do not. Returns null when nothing in
     * the cause chain matches.
     */
    public static Exception getNestedException(Exception e, Class clazz) {
        if (e.getClass().equals(clazz)) {
            return e;
        }
        Throwable nestedException = e.getCause();
        while (nestedException != null) {
            if (nestedException.getClass().equals(clazz)) {
                return e;
            }
            nestedException = nestedException.getCause();
            AviaLog.d("Waiting for Nested Exception");
        }
        return null;
    }

    /**
     * The context is looked up by uuid only when none is passed. "UNKNOWN" means no context, no
     * ConnectivityManager, or an exception. "OTHER" means no network reported Wi-Fi, Ethernet or
     * cellular transport.
     */
    public static String getNetworkType(Context context, String uuid) {
        if (context == null && uuid != null) {
            context = getContext(uuid);
        }
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    String networkType = "OTHER";
                    // Each network with a known transport overwrites the result, so the last such
                    // network in the list wins, not the active one. Networks with no capabilities
                    // or another transport leave it unchanged.
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                        if (nc != null) {
                            // Transport constants 1, 3 and 0 are TRANSPORT_WIFI,
                            // TRANSPORT_ETHERNET and TRANSPORT_CELLULAR.
                            if (nc.hasTransport(1)) {
                                networkType = "WIFI";
                            } else if (nc.hasTransport(3)) {
                                networkType = "ETHERNET";
                            } else if (nc.hasTransport(0)) {
                                networkType = "CELLULAR";
                            }
                        }
                    }
                    return networkType;
                }
            } catch (Exception e) {
            }
        }
        return "UNKNOWN";
    }

    /**
     * Non-digit characters are dropped. With dot false, reading stops at the first '.': "1.25"
     * gives "1". With dot true the dot is dropped too, so "1.25" gives "125".
     */
    public static String getNumericValue(String value, boolean dot) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isDigit(c)) {
                result.append(c);
            } else if (c == '.') {
                if (!dot) {
                    return result.toString();
                }
            }
        }
        return result.toString();
    }

    /**
     * Drops the last count segments of the package name. For "a.b.c.d" and count 1 the result is
     * "a.b.c". A count equal to or larger than the number of segments gives "".
     */
    public static String getPackageName(Class clazz, int count) {
        String[] part = clazz.getPackage().getName().split("\\.");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < part.length - count; i++) {
            result.append(part[i]);
            result.append(".");
        }
        String name = result.toString();
        if (name.endsWith(".")) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * With a leading P, digits and dots are collected and assigned when H, M or S follows.
     * Example: "PT1H2M3.5S" gives 3600 + 120 + 3 = "3723". The fraction of seconds is dropped. A
     * fraction in hours or minutes, or an empty number such as "PTS", makes parseInt throw
     * NumberFormatException.
     */
    public static String getPeriodDurationValue(String periodDuration) {
        periodDuration = periodDuration.toUpperCase();
        if (!periodDuration.startsWith("P")) {
            // Without a leading P only the digits before the first dot are kept, e.g. "12.5" gives
            // "12".
            return getNumericValue(periodDuration, false);
        }
        StringBuilder number = new StringBuilder();
        String seconds = null;
        String minutes = null;
        String hours = null;
        for (int i = 1; i < periodDuration.length(); i++) {
            char c = periodDuration.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                number.append(c);
            } else if (c == 'H') {
                hours = number.toString();
                number.setLength(0);
            } else if (c == 'M') {
                minutes = number.toString();
                number.setLength(0);
            } else if (c == 'S') {
                seconds = number.toString();
                number.setLength(0);
            }
        }
        number.setLength(0);
        long duration = 0;
        if (hours != null) {
            duration = 0 + (((long) Integer.parseInt(hours)) * 3600);
        }
        if (minutes != null) {
            duration += ((long) Integer.parseInt(minutes)) * 60;
        }
        if (seconds != null) {
            int position = seconds.indexOf(".");
            duration += (long) Integer.parseInt(position > -1 ? seconds.substring(0, position) : seconds);
        }
        return String.valueOf(duration);
    }

    /**
     * Returns null when no player registry is stored or the uuid is not in it.
     */
    public static VideoPlayer getPlayer(String uuid) {
        Object objList = ObjectStore.getInstance().get("AVIA.players");
        if (objList != null) {
            return (VideoPlayer) ((Map) objList).get(uuid);
        }
        return null;
    }

    /**
     * Created on first request for a key and reused after that.
     */
    public static VideoPlayerControl getPlayerControls(String key) {
        String str = "AVIA.videoPlayer.controlLogic_";
        Object objList = ObjectStore.getInstance().get(concatenate(str, key));
        if (objList != null) {
            return (VideoPlayerControl) objList;
        }
        VideoPlayerControl videoPlayerControl = new VideoPlayerControl(key);
        ObjectStore.getInstance().put(concatenate(str, key), videoPlayerControl);
        return videoPlayerControl;
    }

    /**
     * Returns -1 when no position has been stored for the key.
     */
    public static long getPlayerPosition(String key) {
        Object objList = ObjectStore.getInstance().get(concatenate("AVIA.uvpApi.PlayerPosition_", key));
        if (objList != null) {
            return ((Long) objList).longValue();
        }
        return -1;
    }

    /**
     * The first ad in the pod decides the type. With no match or an empty list the result is 100.
     */
    public static int getPodType(int podPosition, List<VideoAd> ads) {
        for (VideoAd videoAd : ads) {
            if (videoAd.getPod() == podPosition) {
                return videoAd.getAdPodType();
            }
        }
        return 100;
    }

    /**
     * Counts 500 ms per event and floors to whole seconds, still in ms. The division must come
     * before the last multiply: 3 events give 1500 / 1000 * 1000 = 1000.
     */
    public static long getPositionFromProgressEventCount(long count) {
        return count * 500L / 1000L * 1000L;
    }

    /**
     * A long has at most 19 digits once the sign is removed. Longer results are cut to length,
     * shorter ones are left-padded with zeros. Example: length 4 and "-123" give "0123".
     */
    public static String getRandomNumber(int length) {
        String number = String.valueOf(new Random().nextLong());
        if (number.startsWith("-")) {
            number = number.substring(1);
        }
        if (number.length() > length) {
            number = number.substring(0, length);
        } else if (number.length() < length) {
            int digits = length - number.length();
            StringBuilder result = new StringBuilder();
            while (result.length() < digits) {
                result.append("0");
            }
            result.append(number);
            number = result.toString();
        }
        return number;
    }

    public static int getRendererMode() {
        return 2;
    }

    /**
     * Sums response body sizes in bytes across all entries for this url. Null bodies add nothing.
     * With no cache stored the result is 0.
     */
    public static long getRequestCacheSize(String url) {
        Object objList = ObjectStore.getInstance().get(concatenate("AVIA.requestCache_", url));
        if (objList != null) {
            long cacheSize = 0;
            Map<String, ResponseCacheElement> cache = (Map) objList;
            for (String key : cache.keySet()) {
                ResponseCacheElement responseCacheElement = (ResponseCacheElement) cache.get(key);
                if (responseCacheElement.getResponseBody() != null) {
                    cacheSize += (long) responseCacheElement.getResponseBody().length;
                }
            }
            return cacheSize;
        }
        return 0;
    }

    /**
     * A null value gives "". Otherwise the last length characters are returned, or the whole value
     * if it is shorter.
     */
    public static String getRight(String value, int length) {
        if (value == null) {
            return "";
        }
        if (value.length() > length) {
            return value.substring(value.length() - length);
        }
        return value;
    }

    /**
     * A seekSync stored in the ObjectStore overrides the constant for both 0 and 1. Any other
     * value returns w0_2.c and ignores the store.
     */
    public static w0_2 getSeekParameter(int seekParameter) {
        Object seekSync = ObjectStore.getInstance().get("AVIA.seekSync");
        switch (seekParameter) {
            case 0:
                if (seekSync instanceof w0_2) {
                    return (w0_2) seekSync;
                }
                return Constants.SEEK_SYNC;
            case 1:
                if (seekSync instanceof w0_2) {
                    return (w0_2) seekSync;
                }
                return Constants.SEEK_SYNC_WATCHED_AD_POD;
            default:
                return w0_2.c;
        }
    }

    /**
     * Type 1 entries are laid end to end: startTime is the sum of the durations of earlier type 1
     * entries, and the first entry whose running end reaches seekPosition is returned. Type 2
     * entries carry their own absolute position and match on an inclusive range. Returns null when
     * nothing matches or no list is stored.
     */
    private static ThumbnailEntry getSeekThumbnailUrls(String uuid, long seekPosition) {
        Object objList = ObjectStore.getInstance().get(concatenate("AVIA.thumbnailsEntries_", uuid));
        if (objList != null && (objList instanceof List)) {
            List<ThumbnailEntry> thumbnails = (List) objList;
            if (thumbnails.size() > 0) {
                long startTime = 0;
                for (ThumbnailEntry thumb : thumbnails) {
                    if (thumb.getType() == 1) {
                        if (startTime + thumb.getDuration() >= seekPosition) {
                            i_2 representation = thumb.getRepresentation();
                            if (representation == null) {
                                // The entry stored in the ObjectStore is changed in place, so its
                                // position stays relative to its own start until the next lookup
                                // overwrites it.
                                thumb.setPosition(seekPosition - startTime);
                                return thumb;
                            } else if (!(representation instanceof b_2)) {
                                // Skipping here also skips the startTime increment, so later
                                // entries are measured from the same start as this one.
                                continue;
                            } else {
                                thumb.setPosition(seekPosition - startTime);
                                // Segment index = start index + elapsed position / segment duration
                                thumb.setUrl(((b_2) representation).c(thumb.getStartIndex() + (thumb.getPosition() / thumb.getDurationOfRepresentation())).c(representation.c));
                                return thumb;
                            }
                        } else {
                            startTime += thumb.getDuration();
                        }
                    } else if (thumb.getType() == 2) {
                        long start = thumb.getPosition();
                        long currentUntil = thumb.getPosition() + thumb.getDuration();
                        if (seekPosition >= start && seekPosition <= currentUntil) {
                            return thumb;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String getShortUrl(String url) {
        int queryPosition = url.indexOf("?");
        if (queryPosition > -1) {
            url = url.substring(0, queryPosition);
        }
        String[] part = url.split("/");
        if (part.length > 2) {
            url = concatenate(".../", part[part.length - 2], "/", part[part.length - 1]);
        }
        if (url.length() > 100) {
            return concatenate("...", url.substring(url.length() - 100));
        }
        return url;
    }

    /**
     * Created and stored on first call; later calls return the same instance.
     */
    public static StatisticData getStatisticData() {
        Object objList = ObjectStore.getInstance().get("AVIA.statisticsData");
        if (objList != null) {
            return (StatisticData) objList;
        }
        StatisticData statisticsData = new StatisticData();
        ObjectStore.getInstance().put("AVIA.statisticsData", statisticsData);
        return statisticsData;
    }

    /**
     * Reads until end of stream in 64 KiB chunks and holds the whole content in memory. The stream
     * is not closed here.
     */
    public static byte[] getStreamContent(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = new byte[65536];
        while (true) {
            int readSize = inputStream.read(data, 0, data.length);
            if (readSize == -1) {
                baos.flush();
                return baos.toByteArray();
            } else {
                baos.write(data, 0, readSize);
            }
        }
    }

    public static String getSubstringLeft(String value, int length) {
        if (value.length() > length) {
            return value.substring(0, length);
        }
        return value;
    }

    public static String getTemporaryFilePath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static int getThreadCount(String key) {
        return PlaybackManager.getInstance().getCustomThreadCount(key);
    }

}
