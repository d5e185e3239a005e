/*
 * Returns the decoders picked by ExoPlayer's default selector for a MIME type, logging each in
 * debug mode, and narrows them to software decoders when the per-player useSoftwareDecoder flag in
 * ObjectStore is true. getPassthroughDecoderInfo separately queries MediaCodecUtil for the raw
 * audio decoder.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple wrapper around standard Exoplayer selector
 */
public class UVPMediaCodecSelector implements MediaCodecSelector {
    private static final String TAG = UVPMediaCodecSelector.class.getName();

    private final MediaCodecSelector mediaCodecSelector;
    private final String playerId;


    public UVPMediaCodecSelector(String id) {
        this.playerId = id;
        this.mediaCodecSelector = DEFAULT;
    }
    @Override
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        List<MediaCodecInfo> decoderInfos = mediaCodecSelector.getDecoderInfos(mimeType,requiresSecureDecoder,requiresTunnelingDecoder);

        if (UVPAPI.getInstance().isDebugMode()) {
            for(MediaCodecInfo decoderInfo : decoderInfos) {
                AviaLog.d("MediaCodec: Mime=" + mimeType + ", Name=" +  decoderInfo.name + ", Secure=" + (decoderInfo.secure ? "Y" : "N") +
                        ", Tunneling=" + (decoderInfo.tunneling ? "Y" : "N") + ", Passthrough=" + (com.google.android.exoplayer2.util.MimeTypes.AUDIO_RAW.equals(decoderInfo.mimeType) ? "Y" : "N"));
            }
        }

        // Filtering applies only when there is a choice; a list of zero or one decoders is
        // returned unchanged even with the flag set.
        if (decoderInfos.size() > 1) {
            Object useSoftwareDecoder = ObjectStore.getInstance().get("AVIA.useSoftwareDecoder_" + playerId);
            if (useSoftwareDecoder != null && (boolean)useSoftwareDecoder) {
                List<MediaCodecInfo> softwareDecoderInfos = new ArrayList<MediaCodecInfo>();
                for(MediaCodecInfo decoderInfo : decoderInfos) {
                    // Util.isSoftwareCodec judges each decoder by its name alone.
                    if (Util.isSoftwareCodec(decoderInfo.name)) {
                        softwareDecoderInfos.add(decoderInfo);
                    }
                }
                // If no decoder passes, the full list is returned so a decoder is still offered;
                // two hardware decoders, for example, come back as they were.
                if (softwareDecoderInfos.size() == 0) {
                    return decoderInfos;
                } else {
                    return softwareDecoderInfos;
                }
            }
        }
        return decoderInfos;
    }

    /**
     * Queries MediaCodecUtil directly instead of the wrapped selector, requiring neither a secure
     * nor a tunneling decoder; a null result is returned without logging.
     */
    public MediaCodecInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
        MediaCodecInfo decoderInfo = com.google.android.exoplayer2.mediacodec.MediaCodecUtil.getDecoderInfo(com.google.android.exoplayer2.util.MimeTypes.AUDIO_RAW, false, false);

        if (UVPAPI.getInstance().isDebugMode() && decoderInfo != null) {
            AviaLog.d("MediaCodec/Passthrough: Name=" +  decoderInfo.name + ", Secure=" + (decoderInfo.secure ? "Y" : "N") +
                    ", Tunneling=" + (decoderInfo.tunneling ? "Y" : "N") + ", Passthrough=" + (com.google.android.exoplayer2.util.MimeTypes.AUDIO_RAW.equals(decoderInfo.mimeType) ? "Y" : "N"));
        }
        return decoderInfo;
    }
}
