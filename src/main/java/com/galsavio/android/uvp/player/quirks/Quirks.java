package com.galsavio.android.uvp.player.quirks;

import com.galsavio.android.uvp.player.config.DeviceConfigManager;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

/**
 * Device-specific adjustments: ad-snap seeking on devices that need it, audio track choice by codec
 * priority, and premium audio during ads.
 */
public final class Quirks {

    private Quirks() {
    }

    public static boolean isAdSnapForwardQuirkNeeded(String playerId) {
        return DeviceConfigManager.getInstance().isQuirkNeeded(false);
    }

    public static boolean isAdSnapBackwardQuirkNeeded(String playerId) {
        return DeviceConfigManager.getInstance().isQuirkNeeded(true);
    }

    /** Premium audio is switched off during ads when the player was told so (metadata 642). */
    public static boolean disableAdPremiumAudio(String playerId) {
        Object flag = ObjectStore.getInstance().get(Util.concatenate("AVIA.disablePremiumAudioForAds_", playerId));
        return flag instanceof Boolean && (Boolean) flag;
    }

    /**
     * Selects the first audio track whose MIME type comes first in the priority list, and the
     * default caption language when one is set.
     */
    public static void selectAudioAndCaptionTracks(String playerId, String[] priorities) {
        UVPAPI api = UVPAPI.getInstance();
        try {
            int count = api.getAudioTrackCount(playerId);
            int chosen = -1;
            for (int p = 0; p < priorities.length && chosen < 0; p++) {
                for (int i = 0; i < count; i++) {
                    TrackFormat format = api.getAudioTrackFormat(playerId, i);
                    if (format != null && priorities[p].equalsIgnoreCase(format.getMimeType())) {
                        chosen = i;
                        break;
                    }
                }
            }
            if (chosen >= 0) {
                api.setAudioTrack(playerId, chosen, false);
            }
            String language = Util.getDefaultLanguageCode();
            if (language != null && language.length() > 0 && api.getClosedCaptionTrackCount(playerId) > 0) {
                api.setClosedCaptionSelected(playerId, language);
            }
        } catch (Exception ignored) {
            // No player yet: nothing to select.
        }
    }
}
