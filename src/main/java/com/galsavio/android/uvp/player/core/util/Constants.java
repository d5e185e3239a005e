package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.player.exception.ApplicationException;
import com.galsavio.android.uvp.player.exception.ConfigurationException;
import com.galsavio.android.uvp.player.exception.MonitoringException;
import com.galsavio.android.uvp.player.exception.NetworkConnectivityException;
import com.galsavio.android.uvp.player.exception.OfflineException;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.galsavio.android.uvp.player.exception.PlaybackDecoderException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackManifestException;
import com.galsavio.android.uvp.player.exception.PlaybackTimeoutException;
import com.galsavio.android.uvp.player.exception.RenditionsUnavailableException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.exception.TrackerException;
import com.galsavio.android.uvp.player.exception.UnSupportedException;
import com.google.android.exoplayer2.SeekParameters;

/**
 * Fixed values shared by the player core.
 */
public final class Constants {

    private Constants() {
    }

    public static final String CHARSET_ENCODING = "UTF-8";

    /** Audio MIME types treated as premium (surround / object) audio. */
    public static final String[] PREMIUM_AUDIO_MIMETYPES = {"audio/eac3", "audio/ac3", "audio/eac3-joc", "audio/ac4"};

    /** Audio codecs in order of preference, best first. */
    public static final String[] AUDIO_CODEC_PRIORITY = {"audio/eac3-joc", "audio/eac3", "audio/ac3", "audio/mp4a-latm"};

    /** "mime:display name" pairs; the entry with an empty MIME part is the default name. */
    public static final String[] AUDIO_CODEC_NAMES = {
            "audio/eac3-joc:Dolby Atmos", "audio/eac3:Dolby Digital Plus", "audio/ac3:Dolby Digital",
            "audio/mp4a-latm:AAC", ":Stereo"};

    /** HTTP codes that never trigger an automatic reload. */
    public static final int[] NO_RELOAD_RESPONSE_CODES = {401, 403};

    /** HTTP codes after which live playback continues. */
    public static final int[] CONTINUE_PLAYBACK_RESPONSE_CODES = {404, 410};

    /** Request tokens whose responses may be cached for live streams. */
    public static final String[] CACHEABLE_REQUEST_TOKENS = {".m3u8", ".mpd", ".vtt", ".webvtt", ".xml"};

    /** Ad tag entries ("key=value") marking child-protected content. */
    public static final String[] CHILD_PROTECTED_TAGS = {"kid=1", "tfcd=1", "is_kids=1"};

    public static final String[] TIMESTAMP_TAGS = {"[TIMESTAMP]", "[timestamp]", "{TIMESTAMP}", "%%CACHEBUSTER%%"};
    public static final String[] RDID_TAGS = {"\\{RDID\\}", "\\[RDID\\]"};
    public static final String[] ISLAT_TAGS = {"\\{ISLAT\\}", "\\[ISLAT\\]"};
    public static final String[] TYPE_TAGS = {"\\{TYPE\\}", "\\[TYPE\\]"};

    /** Seek parameters for ordinary seeks, and for seeks that pass an already watched ad pod. */
    public static final SeekParameters SEEK_SYNC = SeekParameters.CLOSEST_SYNC;
    public static final SeekParameters SEEK_SYNC_WATCHED_AD_POD = SeekParameters.NEXT_SYNC;

    /** ObjectStore keys kept across a cleanup; a trailing "_" matches per-player keys. */
    public static final String[] OBJECTSTORE_RETAIN_TAGS = {
            "AVIA.context_", "AVIA.autoReload_", "AVIA.retryInterval_", "AVIA.httpVersion_",
            "AVIA.bufferingTimeout_", "AVIA.trackingClassMap_", "AVIA.userAgent", "AVIA.defaultLanguageCode",
            "AVIA.debugMode", "AVIA.contentTypeMap", "AVIA.seekSync", "AVIA.hdrFilter", "AVIA.playerSurface_"};

    /** Field options tried for the first form of the "top" command. */
    public static final String[] PROC_STAT_COMMAND_1_FIELD_OPTIONS = {"%CPU", "CPU%", "S[%CPU]"};

    /** Prefixes of temporary files this player writes. */
    public static final String[] TEMP_FILE_PREFIXES = {"AVIA_", "exo", "thumb_"};

    public static final String[] SUPPORTED_FILE_EXTENSIONS = {".m3u8", ".mpd", ".mp4", ".ism", ".ts", ".m4v", ".mp3", ".aac"};
    public static final String[] THUMBNAIL_FILE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp"};

    /** The player's own exception types. */
    public static final Class<?>[] UVP_EXCEPTIONS = {
            ApplicationException.class, ConfigurationException.class, MonitoringException.class,
            NetworkConnectivityException.class, OfflineException.class, PlaybackAssetAccessException.class,
            PlaybackDRMException.class, PlaybackDecoderException.class, PlaybackException.class,
            PlaybackManifestException.class, PlaybackTimeoutException.class, RenditionsUnavailableException.class,
            ResourceProviderException.class, TrackerException.class, UnSupportedException.class};
}
