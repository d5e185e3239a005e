/*
 * Holds the descriptive properties of one media track (identity, MIME type, codecs, video
 * geometry, audio layout, bitrate and role flags) and derives a track category from the MIME type.
 * Every field is written only through a setter that first compares a caller-supplied key with
 * Util.getInternalMethodKeyTag(), while the getters and role predicates read the stored values
 * freely. setMimeType is the only place the track category is assigned, so it must run before
 * getTrackType or toString report anything other than the default category. toString turns the
 * current state into a single comma-separated line.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

/**
 * Mutable track description; its category, role and audio-format queries are all computed from
 * fields filled in by the key-checked setters.
 */
public final class TrackFormat {

    /**
     * A type constant for tracks whose MIME type is not recognized.
     */
    public static final int TYPE_UNKNOWN = -1;
    /**
     * A type constant for application tracks.
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * A type constant for audio tracks.
     */
    public static final int TYPE_AUDIO = 1;
    /**
     * A type constant for video tracks.
     */
    public static final int TYPE_VIDEO = 2;

    /**
     * A type constant for caption tracks.
     */
    public static final int TYPE_CC = 3;

    /**
     * Role flag for tracks belonging to the main media.
     */
    public static final int ROLE_MAIN = 1;

    /**
     * Role flag for tracks belonging to an alternate version of the main content, such as a different
     * viewpoint or a different language version.
     */
    public static final int ROLE_ALTERNATE = 2;

    /**
     * Role flag for tracks belonging to supplementary deliverables.
     */
    public static final int ROLE_SUPPLEMENTARY = 4;

    /**
     * Role flag for tracks belonging to a commentary on the main media.
     */
    public static final int ROLE_COMMENTARY = 8;

    /**
     * Role flag for tracks belonging to a dub.
     */
    public static final int ROLE_DUB = 16;

    /**
     * Role flag for tracks belonging emergency content.
     */
    public static final int ROLE_EMERGENCY = 32;

    /**
     * Role flag for tracks containing captions.
     */
    public static final int ROLE_CAPTION = 64;

    /**
     * Role flag for tracks containing subtitles.
     */
    public static final int ROLE_SUBTITLE = 128;

    /**
     * Role flag for tracks containing sign interpretation.
     */
    public static final int ROLE_SIGN = 256;

    /**
     * Role flag for tracks containing a descriptive narration of the video.
     */
    public static final int ROLE_DESCRIBES_VIDEO = 512;

    /**
     * Role flag for tracks containing a descriptive narration of the audio.
     */
    public static final int ROLE_DESCRIBES_AUDIO = 1024;

    /**
     * Role flag for tracks containing a dialog enhanced mix.
     */
    public static final int ROLE_ENHANCED_DIALOG = 2048;

    /**
     * Role flag for tracks transcribing existing dialog content.
     */
    public static final int ROLE_TRANSCRIBES_DIALOG = 4096;

    /**
     * Role flag for tracks containing easy to read subtitles.
     */
    public static final int ROLE_EASY_TO_READ = 8192;


    /**
     * The string fields stay null until their setter accepts a value; toString prints a null one
     * as empty text rather than "null".
     */
    private String trackId;
    private String label;
    private String language;
    private String mimeType;
    private String codecs;
    /**
     * Assigned only inside setMimeType; until then it holds the int default 0, which equals
     * TYPE_DEFAULT, so an unclassified track reports and prints as DEFAULT rather than UNKNOWN.
     */
    private int trackType;
    private int width;
    private int height;
    private int bitrate;
    private int channels;
    private boolean adaptiveFlag;
    private boolean defaultFlag;
    private boolean forcedFlag;
    private boolean autoSelectFlag;
    private float frameRate;
    private int stereoMode;
    /**
     * Bit mask built from the ROLE_* constants, each a distinct power of two, so several roles can
     * be combined with OR and tested on their own.
     */
    private int roles;
    private int sampleRate;
    private int accessibility;
    private boolean embeddedCaptionsFlag;

    public int getAccessibility() {
        return accessibility;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getChannels() {
        return channels;
    }

    public String getCodecs() {
        return codecs;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    public String getLanguage() {
        return language;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getRoles() {
        return roles;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getStereoMode() {
        return stereoMode;
    }

    public String getTrackId() {
        return trackId;
    }

    public int getTrackType() {
        return trackType;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAdaptive() {
        return adaptiveFlag;
    }

    /**
     * Each role predicate masks one bit; for example roles = 5 (ROLE_MAIN | ROLE_SUPPLEMENTARY)
     * gives 5 & 2 = 0, so this returns false while isMainRole and isSupplementaryRole return true.
     */
    public boolean isAlternateRole() {
        return (roles & ROLE_ALTERNATE) != 0;
    }

    public boolean isAutoSelect() {
        return autoSelectFlag;
    }

    public boolean isCaptionRole() {
        return (roles & ROLE_CAPTION) != 0;
    }

    public boolean isCommentaryRole() {
        return (roles & ROLE_COMMENTARY) != 0;
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public boolean isDescriptionRole() {
        // True if either description bit is set; roles = 1024 gives 1024 & 512 = 0 but 1024 & 1024
        // != 0, so the result is true.
        return ((roles & ROLE_DESCRIBES_VIDEO) != 0) || ((roles & ROLE_DESCRIBES_AUDIO) != 0);
    }

    public boolean isDolbyAtmos() {
        // The three audio-format checks first require an audio MIME type and then compare the
        // whole string ignoring case, so "AUDIO/EAC3-JOC" matches here.
        String mimeType = getMimeType();
        if (Util.isAudioMimeType(mimeType)) {
            return (mimeType.equalsIgnoreCase("audio/eac3-joc"));
        }

        return false;
    }

    public boolean isDolbyDigital() {
        String mimeType = getMimeType();
        if (Util.isAudioMimeType(mimeType)) {
            // Two MIME strings count as a match here, so either "audio/ac3" or "audio/ac4" returns
            // true.
            return ((mimeType.equalsIgnoreCase("audio/ac3") ||
                (mimeType.equalsIgnoreCase("audio/ac4"))));
        }

        return false;
    }

    public boolean isDolbyDigitalPlus() {
        String mimeType = getMimeType();
        if (Util.isAudioMimeType(mimeType)) {
            // Needs an exact match, so "audio/eac3-joc" returns false here and is reported only by
            // isDolbyAtmos.
            return (mimeType.equalsIgnoreCase("audio/eac3"));
        }

        return false;
    }

    public boolean isDubRole() {
        return (roles & ROLE_DUB) != 0;
    }

    public boolean isEasyToReadRole() {
        return (roles & ROLE_EASY_TO_READ) != 0;
    }

    public boolean isEmbeddedCaptions() {
        return embeddedCaptionsFlag;
    }

    public boolean isEmergencyRole() {
        return (roles & ROLE_EMERGENCY) != 0;
    }

    public boolean isEnhancedDialogRole() {
        return (roles & ROLE_ENHANCED_DIALOG) != 0;
    }

    public boolean isForced() {
        return forcedFlag;
    }

    public boolean isMainRole() {
        return (roles & ROLE_MAIN) != 0;
    }

    public boolean isSignRole() {
        return (roles & ROLE_SIGN) != 0;
    }

    public boolean isSubtitleRole() {
        return (roles & ROLE_SUBTITLE) != 0;
    }

    public boolean isSupplementaryRole() {
        return (roles & ROLE_SUPPLEMENTARY) != 0;
    }

    public boolean isTranscribesDialog() {
        return (roles & ROLE_TRANSCRIBES_DIALOG) != 0;
    }

    /**
     * Every setter follows this pattern: if the key does not equal the internal tag the call
     * returns silently and the field keeps its old value; a null key throws NullPointerException
     * because equals is called on it.
     */
    public void setAccessibility(String accessKey, int accessibility) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.accessibility = accessibility;
        }
    }

    public void setAdaptive(String accessKey, boolean adaptive) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.adaptiveFlag = adaptive;
        }
    }

    public void setAutoSelect(String accessKey, boolean autoSelect) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.autoSelectFlag = autoSelect;
        }
    }

    public void setBitrate(String accessKey, int bitRate) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.bitrate = bitRate;
        }
    }

    public void setChannels(String accessKey, int channels) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.channels = channels;
        }
    }

    public void setCodecs(String accessKey, String codecs) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.codecs = codecs;
        }
    }

    public void setDefault(String accessKey, boolean defaultTrack) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.defaultFlag = defaultTrack;
        }
    }

    public void setEmbeddedCaptions(String accessKey, boolean embeddedCaptions) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.embeddedCaptionsFlag = embeddedCaptions;
        }
    }

    public void setForced(String accessKey, boolean forced) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.forcedFlag = forced;
        }
    }

    public void setFrameRate(String accessKey, float frameRate) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.frameRate = frameRate;
        }
    }

    public void setHeight(String accessKey, int height) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.height = height;
        }
    }

    public void setLabel(String accessKey, String label) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.label = label;
        }
    }

    public void setLanguage(String accessKey, String language) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.language = language;
        }
    }

    /**
     * The codecs argument is used only for the caption test below and is not stored; setCodecs
     * must be called separately to keep it.
     */
    public void setMimeType(String codecs, String accessKey, String mimeType) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.mimeType = mimeType;
            // Tests run in a fixed order and the first match wins, so a MIME type accepted by
            // several Util checks gets the earliest category: video, then audio, then caption,
            // then application, then embedded caption.
            if (com.galsavio.android.uvp.player.core.util.Util.isVideoMimeType(mimeType)) {
                trackType = TYPE_VIDEO;
            } else {
                if (com.galsavio.android.uvp.player.core.util.Util.isAudioMimeType(mimeType)) {
                    trackType = TYPE_AUDIO;
                } else {
                    // This is the only test that also looks at the codecs string, so a caption
                    // track can be recognised from its codecs even when its MIME type alone is not
                    // enough.
                    if (com.galsavio.android.uvp.player.core.util.Util.isCaptionMimeType(codecs, mimeType)) {
                        trackType = TYPE_CC;
                    } else {
                        if (com.galsavio.android.uvp.player.core.util.Util.isApplicationMimeType(mimeType)) {
                            trackType = TYPE_DEFAULT;
                        } else {
                            // Checked after the application test, so a MIME type that is also
                            // accepted by isApplicationMimeType ends up as TYPE_DEFAULT rather
                            // than TYPE_CC.
                            if (com.galsavio.android.uvp.player.core.util.Util.isEmbeddedCaption(mimeType)) {
                                trackType = TYPE_CC;
                            } else {
                                // Reached when no Util check accepts the MIME type; toString then
                                // prints the "UNKNOWN:" prefix.
                                trackType = TYPE_UNKNOWN;
                            }
                        }
                    }
                }
            }
        }
    }

    public void setRoles(String accessKey, int roles) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.roles = roles;
        }
    }

    public void setSampleRate(String accessKey, int sampleRate) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.sampleRate = sampleRate;
        }
    }

    public void setStereoMode(String accessKey, int stereoMode) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.stereoMode = stereoMode;
        }
    }

    public void setTrackId(String accessKey, String trackId) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.trackId = trackId;
        }
    }

    public void setWidth(String accessKey, int width) {
        if (accessKey.equals(Util.getInternalMethodKeyTag())) {
            this.width = width;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prefixes the category; trackType is only ever set to one of these five constants or left
        // at 0, so one case always appends a prefix.
        switch (trackType) {
            case TYPE_DEFAULT:
                sb.append("DEFAULT:");
                break;
            case TYPE_VIDEO:
                sb.append("VIDEO:");
                break;
            case TYPE_AUDIO:
                sb.append("AUDIO:");
                break;
            case TYPE_CC:
                sb.append("CC:");
                break;
            case TYPE_UNKNOWN:
                sb.append("UNKNOWN:");
                break;
        }

        // Null strings are written as empty, so a track with no id prints "Id=" followed directly
        // by the next comma.
        sb.append("Id=").append((trackId == null) ? "" : trackId);
        sb.append(",MimeType=").append((mimeType == null) ? "" : mimeType);
        // Width and height print unchanged even for non-video tracks, for example "Resolution=0x0"
        // for an audio track whose size was never set.
        sb.append(",Resolution=").append(width).append("x").append(height);
        sb.append(",SampleRate=").append(sampleRate);
        sb.append(",Channels=").append(channels);
        sb.append(",Language=").append((language == null) ? "" : language);
        sb.append(",Label=").append((label == null) ? "" : label);
        sb.append(",Bitrate=").append(bitrate);
        sb.append(",StereoMode=").append(stereoMode);
        sb.append(",Framerate=").append(frameRate);
        sb.append(",Codecs=").append((codecs == null) ? "" : codecs);
        // The embedded-caption marker is added only for caption tracks, as "Y" or "N"; other
        // categories leave it out completely.
        if (trackType == TYPE_CC) {
            sb.append(",EmbeddedCC=").append((embeddedCaptionsFlag) ? "Y" : "N");
        }
        return sb.toString();
    }
}
