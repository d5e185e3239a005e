/*
 * Gathers string and int constants for ad tags, file extensions, HTTP versions, delays and track
 * types, plus small instance helpers that build Constants.KeyValue pairs for ad tag parameters.
 * Each format method creates a new KeyValue, sets the key to one of the AD_TAG names and builds
 * the value, mostly with Util.concatenate. formatCUST_PARAMS and formatDAI_SR choose the value
 * from their inputs, while the other helpers copy their arguments in as given. The methods keep no
 * state, so any instance gives the same results.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

import java.util.List;

/** This object contains redundant constants used throughout the code */
public final class Constants {
    public static final String ADOBE_STATE_CLOSEDCAPTION = "closedCaptioning";

    public static final String ADOBE_STATE_FULLSCREEN = "fullScreen";

    public static final String ADOBE_STATE_INFOCUS = "inFocus";

    public static final String ADOBE_STATE_MUTE = "mute";

    public static final String ADOBE_STATE_PICTUREINPICTURE = "pictureInPicture";

    public static final String AD_TAG_COMPANION_SIZES = "ciu_szs";

    public static final String AD_TAG_CUST_PARAMS = "cust_params";

    public static final String AD_TAG_DAI_AH = "dai-ah";

    public static final String AD_TAG_DAI_AOR = "dai-aor";

    public static final String AD_TAG_DAI_DLID = "dai-dlid";

    public static final String AD_TAG_DAI_EXCL = "dai-excl";

    public static final String AD_TAG_DAI_OS = "dai-os";

    public static final String AD_TAG_DAI_OT = "dai-ot";

    public static final String AD_TAG_DAI_OV = "dai-ov";

    public static final String AD_TAG_DAI_SR = "dai-sr";

    public static final String AD_TAG_DAI_TFCD = "tfcd";

    public static final String AD_TAG_DESCRIPTION_URL = "description_url";

    public static final String AD_TAG_IU = "iu";

    public static final String AD_TAG_MUTED_AD_SZ_OVERRIDE = "sz=640x483";

    public static final String AD_TAG_PARTNER = "partner";

    public static final String AD_TAG_PPID = "ppid";

    public static final String AD_TAG_PRIVACY = "rdp=1&us_privacy=1YNN";

    public static final String AD_TAG_SZ = "sz";

    public static final String ALL_PLAYERS_ID = "AVIA.playerConfig";

    /**
     * Taken from the core util Constants class, so both packages share one encoding name.
     */
    public static final String CHARSET_ENCODING = com.galsavio.android.uvp.player.core.util.Constants.CHARSET_ENCODING;

    public static final String DASH_FILE_EXTENSION = ".mpd";

    public static final String F4V_FILE_EXTENSION = ".f4v";

    public static final String GPP_FILE_EXTENSION = ".3gpp";

    public static final String GPP2_FILE_EXTENSION = ".3gp";

    public static final String HLS_FILE_EXTENSION = ".m3u8";

    public static final String HTTP_VERSION_1_0 = "http/1.0";

    public static final String HTTP_VERSION_1_1 = "http/1.1";

    public static final String HTTP_VERSION_2_0 = "http/2.0";

    public static final String M4V_FILE_EXTENSION = ".m4v";

    public static final String MOV_FILE_EXTENSION = ".mov";

    public static final String MP3_FILE_EXTENSION = ".mp3";

    public static final String MP4_FILE_EXTENSION = ".mp4";

    public static final String MPG_FILE_EXTENSION = ".mpg";

    public static final String NULL_VALUE = "null";

    public static final String UNDEFINED_VALUE = "undefined";

    public static final String WEBM_FILE_EXTENSION = ".webm";

    /**
     * Joining pieces for formatCUST_PARAMS: the plain forms are used for contentType 4, the
     * percent-encoded forms for contentType 3.
     */
    private static final String CUST_PARAMS_OPERATOR = "=";

    private static final String CUST_PARAMS_URL_ENCODED_AMP = "%26";

    private static final String CUST_PARAMS_URL_ENCODED_OPERATOR = "%3D";

    private static final String CUST_PARAMS_URL_SEPARATOR = "&";

    public static final int DELAY_LONG = 1000;

    public static final int DELAY_MEDIUM = 100;

    public static final int DELAY_SHORT = 10;

    public static final int TYPE_AUDIO = 1;

    public static final int TYPE_CC = 3;

    public static final int TYPE_VIDEO = 2;

    public static final int VIDEO_SCALING_MODE_DEFAULT = 1;

    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    /**
     * Pairs keys[i] with values[i] in index order. For contentType 3 the pieces per pair are key,
     * %3D, value, with %26 before every pair but the first; for 4 they are key, =, value, with &
     * before every pair but the first. Example with keys [a, b] and values [1, 2] under 4: pieces
     * a, =, 1, then &, b, =, 2. Keys and values are read only by index, so any nulls inside them
     * are passed to Util.concatenate as they are.
     */
    public KeyValue formatCUST_PARAMS(int contentType, List<String> keys, List<String> values) {
        // Create new key value object
        KeyValue custParams = new KeyValue();

        switch (contentType) {
            case 3:
                custParams.setKey(AD_TAG_CUST_PARAMS);
                // If the lists differ in size, the key is set but the value is never set and stays
                // null.
                if (keys.size() == values.size()) {
                    for (int index = 0; index < keys.size(); index++) {
                        if (index == 0) {
                            // Each call passes the value built so far as the first piece; on the
                            // first pass that value is still null.
                            custParams.setValue(
                                    Util.concatenate(custParams.value, keys.get(index),
                                            CUST_PARAMS_URL_ENCODED_OPERATOR, values.get(index)));
                        } else {
                            custParams.setValue(
                                    Util.concatenate(custParams.value, CUST_PARAMS_URL_ENCODED_AMP,
                                            keys.get(index), CUST_PARAMS_URL_ENCODED_OPERATOR,
                                            values.get(index)));
                        }
                    }
                }
                break;
            case 4:
                custParams.setKey(AD_TAG_CUST_PARAMS);
                if (keys.size() == values.size()) {
                    for (int index = 0; index < keys.size(); index++) {
                        if (index == 0) {
                            custParams.setValue(
                                    Util.concatenate(custParams.value, keys.get(index),
                                            CUST_PARAMS_OPERATOR, values.get(index)));
                        } else {
                            custParams.setValue(
                                    Util.concatenate(custParams.value, CUST_PARAMS_URL_SEPARATOR,
                                            keys.get(index), CUST_PARAMS_OPERATOR,
                                            values.get(index)));
                        }
                    }
                }
                break;
            default:
                // Any other contentType returns an empty value and leaves the key null.
                custParams.setValue("");
                break;
        }

        return custParams;
    }

    /**
     * Builds the dai-sr value from duration and pos, using only values above zero. Example:
     * duration 120 and pos 30 give pieces 120, :, 30; duration 120 and pos 0 give 120, :; duration
     * 0 and pos 30 give :, 30. If neither is above zero, no value is set and it stays null.
     */
    public KeyValue formatDAI_SR(long duration, long pos) {
        // Create new key value object
        KeyValue convertedSeekRange = new KeyValue();
        convertedSeekRange.setKey(AD_TAG_DAI_SR);

        // Build convertedSeekRange.value seek range
        if (duration > 0 && pos > 0) {
            convertedSeekRange.setValue(Util.concatenate(duration, ":", pos));
        } else if (duration > 0) {
            convertedSeekRange.setValue(Util.concatenate(duration, ":"));
        } else if (pos > 0) {
            convertedSeekRange.setValue(Util.concatenate(":", pos));
        }

        return convertedSeekRange;
    }

    /**
     * formatIU, formatPARTNER and formatPPID copy their argument unchanged, null included.
     */
    public KeyValue formatIU(String firstHalf) {
        // Create new key value object
        KeyValue iu = new KeyValue();
        iu.setKey(AD_TAG_IU);
        iu.setValue(firstHalf);
        return iu;
    }

    public KeyValue formatPARTNER(String partner) {
        // Create new key value object
        KeyValue metadata = new KeyValue();
        metadata.setKey(AD_TAG_PARTNER);
        metadata.setValue(partner);
        return metadata;
    }

    public KeyValue formatPPID(String ppid) {
        // Create new key value object
        KeyValue metadata = new KeyValue();
        metadata.setKey(AD_TAG_PPID);
        metadata.setValue(ppid);
        return metadata;
    }

    /**
     * Passes width, x and height as pieces, so 640 and 480 give the pieces 640, x, 480; no check
     * is made for zero or negative sizes.
     */
    public KeyValue formatSZ(int width, int height) {
        // Create new key value object
        KeyValue customResolution = new KeyValue();
        customResolution.setKey(AD_TAG_SZ);
        customResolution.setValue(Util.concatenate(width, "x", height));
        return customResolution;
    }

    /**
     * Mutable key and value pair returned by the format methods. Both fields start null, and
     * formatCUST_PARAMS reads value directly because the class is nested.
     */
    public static class KeyValue {
        private String key;

        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
