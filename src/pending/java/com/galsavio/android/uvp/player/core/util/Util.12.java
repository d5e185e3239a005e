package com.galsavio.android.uvp.player.core.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.common.tracking.Tracker;
import com.galsavio.android.uvp.player.dao.FWResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A final holder of static helpers for checking and defaulting player resource configurations.
 */
public final class Util {

    public static List<String> validateResourceConfiguration(final String user,
                                                             final ResourceConfiguration config) {
        // Null means "not checked": either no config was given, or it was already validated. A
        // non-null list means a check ran, and an empty list means no problems were found.
        List<String> errors = null;

        if (config == null) {
            return errors;
        }

        if (config.isValidated()) {
            return errors;
        }

        // From here on, every problem is collected rather than returned early. A single call can
        // therefore report many errors.
        errors = new ArrayList<>();

        // Validate Basic Configuration

        if (config.getContext() == null) {
            errors.add("Expected Context");
        }

        // A provider of 0 counts as missing. Such a config still goes through the general checks
        // below, but no provider-specific case matches it.
        if (config.getProvider() == 0) {
            errors.add("Expected Resource Provider");
        }

        // Validation writes defaults back into the config, so this method changes the config as
        // well as checking it. PLAY_PREROLL defaults to true.
        if (config.getMetadata(602) == null) {
            config.setMetadata(602, true);
        } else if (!(config.getMetadata(602) instanceof Boolean)) {
            errors.add("'PLAY_PREROLL' must be Boolean");
        }

        // Provider Specific
        switch (config.getProvider()) {
            case 4:
                // This relies on PLAY_PREROLL having been defaulted to true just above, so the
                // cast never sees null. Keep the default ahead of this switch.
                if (!(boolean) config.getMetadata(602) &&
                        ((config.getMetadata(607) == null) ||
                                ((int) config.getMetadata(607)) <= -1)) {
                    // With preroll off, a missing or negative resume position becomes 0. For
                    // example, -1 is replaced by 0, while 0 or 30 are left unchanged.
                    config.setMetadata(607, 0);
                }

                break;

            // Only case 5 checks the FW_* keys. For other providers, those keys are ignored
            // whatever their type.
            case 5:
                if (config.getMetadata(678) != null &&
                        !(config.getMetadata(678) instanceof FWResourceConfiguration
                                .FWAdCallbackInterface)) {
                    errors.add("'FW_AD_CALLBACK' must be FWResourceConfiguration.FWAdCallbackInterface");
                }
                // For maps, only the container type is checked. Keys and values are not inspected,
                // so a map of any types passes.
                if (config.getMetadata(676) == null ||
                        !(config.getMetadata(676) instanceof Map)) {
                    errors.add("'FW_AD_CONFIG' must be Map<String, Boolean>");
                }
                if (config.getMetadata(671) == null ||
                        !(config.getMetadata(671) instanceof String)) {
                    errors.add("'FW_AD_SERVER_URL' must be Boolean");
                }
                if (config.getMetadata(670) == null ||
                        !(config.getMetadata(670) instanceof Activity)) {
                    errors.add("'FW_AD_ACTIVITY' must be Activity");
                }
                if (config.getMetadata(673) == null ||
                        !(config.getMetadata(673) instanceof String)) {
                    errors.add("'FW_AD_PROFILE' must be String");
                }
                if (config.getMetadata(672) == null ||
                        !(config.getMetadata(672) instanceof String)) {
                    errors.add("'FW_AD_NETWORK_ID' must be String");
                }
                // A missing value and a value of the wrong type are reported as separate errors.
                if (config.getMetadata(675) == null) {
                    errors.add("'FW_AD_VIDEO_ID' must be String");
                } else {
                    if (!(config.getMetadata(675) instanceof String)) {
                        errors.add("'FW_AD_VIDEO_ID' must be Boolean");
                    }
                }
                // FW_AD_SITE_SECTION_ID is optional. Only a present, non-String value is an error.
                if (config.getMetadata(674) != null &&
                        !(config.getMetadata(674) instanceof String)) {
                    errors.add("'FW_AD_SITE_SECTION_ID' must be String");
                }
                if (config.getMetadata(677) == null ||
                        !(config.getMetadata(677) instanceof Long)) {
                    errors.add("'FW_AD_VIDEO_DURATION' must be Long");
                }
                break;

            default:
                break;
        }

        // Optional Attributes
        if (config.getMetadata(640) != null) {
            if (!(config.getMetadata(640) instanceof Boolean)) {
                errors.add("'USE_CUSTOM_PLAYER' must be Boolean");
            }
        } else {
            config.setMetadata(640, false);
        }

        if (config.getMetadata(679) != null) {
            if (!(config.getMetadata(679) instanceof Boolean)) {
                errors.add("'ENABLE_NONCE' must be Boolean");
            }
        } else {
            config.setMetadata(679, false);
        }

        if (config.getMetadata(664) != null) {
            if (!(config.getMetadata(664) instanceof Boolean)) {
                errors.add("'ENABLE_FREEWHEEL_MODE' must be Boolean");
            }
        } else {
            // ENABLE_FREEWHEEL_MODE defaults to true, unlike the neighbouring flags.
            config.setMetadata(664, true);
        }

        if (config.getMetadata(665) != null) {
            if (!(config.getMetadata(665) instanceof Boolean)) {
                errors.add("'RETAIN_TRACKING_SESSION' must be Boolean");
            }
        } else {
            config.setMetadata(665, false);
        }

        if (config.getMetadata(669) != null) {
            if (!(config.getMetadata(669) instanceof Boolean)) {
                errors.add("'CHILD_PROTECTION' must be Boolean");
            }
        } else {
            config.setMetadata(669, false);
        }

        if (config.getMetadata(641) != null) {
            if (!(config.getMetadata(641) instanceof Boolean)) {
                errors.add("'DISABLE_DOLBY_AUDIO' must be Boolean");
            }
        }

        if (config.getMetadata(658) != null) {
            if (!(config.getMetadata(658) instanceof Boolean)) {
                errors.add("'ENABLE_EMBEDDED_CAPTIONS_FOR_NON_LIVE' must be Boolean");
            }
        }

        if (config.getMetadata(659) != null) {
            if (!(config.getMetadata(659) instanceof Boolean)) {
                errors.add("'LIMIT_INNOVID_INTERACTIVITY' must be Boolean");
            } else {
                // The value is only logged here; it is not changed.
                if ((boolean) config.getMetadata(659)) {
                    AviaLog.w("Limiting Innovid Interactivity");
                }
            }
        } else {
            config.setMetadata(659, false);
        }
        if (config.getMetadata(643) != null) {
            if (!(config.getMetadata(643) instanceof Boolean)) {
                errors.add("'DISABLE_MANIFEST_CACHE' must be Boolean");
            }
        }
        if (config.getMetadata(644) != null) {
            if (!(config.getMetadata(644) instanceof Boolean)) {
                errors.add("'MOBILE' must be Boolean");
            }
        }
        if (config.getMetadata(662) != null) {
            if (!(config.getMetadata(662) instanceof Boolean)) {
                errors.add("'USE_LARGE_SEEK_THUMBNAIL' must be Boolean");
            }
        } else {
            config.setMetadata(662, false);
        }
        if (config.getMetadata(663) != null) {
            if (!(config.getMetadata(663) instanceof String)) {
                errors.add("'LIMIT_PREMIUM_AUDIO' must be String");
            }
        }

        // OMID_AD defaults to true.
        if (config.getMetadata(630) == null) {
            config.setMetadata(630, true);
        } else {
            if (!(config.getMetadata(630) instanceof Boolean)) {
                errors.add("'OMID_AD' must be Boolean");
            }
        }

        if (config.getMetadata(653) != null) {
            if (!(config.getMetadata(653) instanceof Boolean)) {
                errors.add("'HDR_FILTER' must be Boolean");
            }
        }

        if (config.getMetadata(631) != null) {
            if (!(config.getMetadata(631) instanceof ViewGroup)) {
                errors.add("'AD_UI_CONTAINER' must be ViewGroup");
            }
        }
        if (config.getMetadata(635) != null) {
            // Only the first element that is not a View is reported. The loop then stops, so each
            // key yields at most one error. An empty list passes.
            if (config.getMetadata(635) instanceof List) {
                for (Object overlay : (List) config.getMetadata(635)) {
                    if (!(overlay instanceof View)) {
                        errors.add("'AD_UI_OVERLAYS' must be a List of Views");
                        break;
                    }
                }
            } else {
                errors.add("'AD_UI_OVERLAYS' must be a List of Views");
            }
        }
        if (config.getMetadata(668) != null) {
            // DISABLED_TRACKERS accepts either a single Tracker.Module or a list of them. As with
            // the overlays, only the first bad element is reported.
            if (config.getMetadata(668) instanceof List) {
                for (Object overlay : (List) config.getMetadata(668)) {
                    if (!(overlay instanceof Tracker.Module)) {
                        errors.add("'DISABLED_TRACKERS' list must be a List of Tracker.Module");
                        break;
                    }
                }
            } else if (!(config.getMetadata(668) instanceof Tracker.Module)) {
                errors.add("'DISABLED_TRACKERS' must be Tracker.Module or a List of Tracker.Module");
            }
        }
        if (config.getMetadata(661) == null) {
            config.setMetadata(661, false);
        } else if (!(config.getMetadata(661) instanceof Boolean)) {
            errors.add("'AD_HOLIDAY' must be Boolean");
        }

        if (config.getMetadata(660) == null) {
            config.setMetadata(660, false);
        } else if (!(config.getMetadata(660) instanceof Boolean)) {
            errors.add("'CUSTOM_AD_UI' must be Boolean");
        }
        if (config.getMetadata(639) != null) {
            if (!(config.getMetadata(639) instanceof String)) {
                errors.add("'STREAM_ACTIVITY_MONITOR_ID' must be String");
            }
        }
        if (config.getMetadata(651) != null) {
            if (!(config.getMetadata(651) instanceof String)) {
                errors.add("'AUTH_TOKEN' must be String");
            }
        }
        if (config.getMetadata(632) != null) {
            if (!(config.getMetadata(632) instanceof Boolean)) {
                errors.add("'AUTO_RELOAD' must be Boolean");
            }
        }
        if (config.getMetadata(633) != null) {
            if (!(config.getMetadata(633) instanceof Integer)) {
                errors.add("'AUTO_RELOAD_INTERVAL' must be Integer");
            }
        }
        if (config.getMetadata(631) != null) {
            if (!(config.getMetadata(631) instanceof ViewGroup)) {
                errors.add("'AD_UI_CONTAINER' must be ViewGroup");
            }
        }
        if (config.getMetadata(628) == null) {
            config.setMetadata(628, false);
        } else if (!(config.getMetadata(628) instanceof Boolean)) {
            errors.add("'MUTED_AD_PLAY' must be Boolean");
        }
        if (config.getMetadata(629) == null) {
            config.setMetadata(629, null);
        } else if (!(config.getMetadata(629) instanceof String)) {
            errors.add("'MUTED_AD_SZ_OVERRIDE' must be String");
        }
        // AUTO_PLAY defaults to true.
        if (config.getMetadata(611) == null) {
            config.setMetadata(611, true);
        } else if (!(config.getMetadata(611) instanceof Boolean)) {
            errors.add("'AUTO_PLAY' must be Boolean");
        }
        if (config.getMetadata(623) == null) {
            config.setMetadata(623, false);
        } else if (!(config.getMetadata(623) instanceof Boolean)) {
            errors.add("'ONLINE_DRM_KEYS' must be Boolean");
        }
        if (config.getMetadata(613) == null) {
            config.setMetadata(613, false);
        } else if (!(config.getMetadata(613) instanceof Boolean)) {
            errors.add("'DISABLE_POSTROLL' must be Boolean");
        }
        if (config.getMetadata(400) == null) {
            config.setMetadata(400, false);
        } else if (!(config.getMetadata(400) instanceof Boolean)) {
            errors.add("'LIVE' must be Boolean");
        }
        if (config.getMetadata(650) == null) {
            config.setMetadata(650, false);
        } else if (!(config.getMetadata(650) instanceof Boolean)) {
            errors.add("'DVR' must be Boolean");
        }
        if (config.getMetadata(647) == null) {
            config.setMetadata(647, false);
        } else if (!(config.getMetadata(647) instanceof Boolean)) {
            errors.add("'DRM_KEY_ROTATION' must be Boolean");
        }
        if (config.getMetadata(648) == null) {
            config.setMetadata(648, false);
        } else if (!(config.getMetadata(648) instanceof Boolean)) {
            errors.add("'ENABLE_PRIVACY' must be Boolean");
        }

        // This unboxing relies on LIVE having been defaulted to false above when absent. Live
        // content always drops RESUME_POSITION, which also undoes the 0 set for case 4. Because
        // this runs before the RESUME_POSITION type check, a bad value on live content is cleared
        // and never reported.
        if ((boolean) config.getMetadata(400)) {
            config.setMetadata(607, null);
        }

        if (config.getMetadata(626) == null) {
            config.setMetadata(626, false);
        } else if (!(config.getMetadata(626) instanceof Boolean)) {
            errors.add("'EXTERNAL_DOWNLOADER' must be Boolean");
        }

        if (config.getMetadata(645) == null) {
            config.setMetadata(645, false);
        } else if (!(config.getMetadata(645) instanceof Boolean)) {
            errors.add("'ENABLE_SEEK_THUMBNAILS' must be Boolean");
        }

        if (config.getMetadata(622) != null) {
            if (!(config.getMetadata(622) instanceof Map)) {
                errors.add("'AD_PARAMS' must be Map<String,String>");
            }
        }

        if (config.getMetadata(103) != null) {
            if (!(config.getMetadata(103) instanceof String)) {
                errors.add("'URL' must be String");
            }
        }
        if (config.getMetadata(110) != null) {
            if (!(config.getMetadata(110) instanceof String)) {
                errors.add("'ID' must be String");
            }
        }
        if (config.getMetadata(107) != null) {
            if (!(config.getMetadata(107) instanceof String)) {
                errors.add("'NAME' must be String");
            }
        }
        if (config.getMetadata(106) != null) {
            if (!(config.getMetadata(106) instanceof String)) {
                errors.add("'TITLE' must be String");
            }
        }
        if (config.getMetadata(100) != null) {
            if (!(config.getMetadata(100) instanceof String)) {
                errors.add("'P_ID' must be String");
            }
        }
        if (config.getMetadata(600) != null) {
            if (!(config.getMetadata(600) instanceof String)) {
                errors.add("'AD_TAG_URL' must be String");
            }
        }
        if (config.getMetadata(105) != null) {
            if (!(config.getMetadata(105) instanceof String)) {
                errors.add("'CLOSED_CAPTION_LANGUAGE' must be String");
            }
        }
        if (config.getMetadata(104) != null) {
            if (!(config.getMetadata(104) instanceof String)) {
                errors.add("'CLOSED_CAPTION_URL' must be String");
            }
        }

        if (config.getMetadata(202) != null) {
            if (!(config.getMetadata(202) instanceof String)) {
                errors.add("'PLATFORM_URL' must be String");
            }
        }

        // VR360_3D is only defaulted and checked when the config reports VR360. Otherwise it is
        // left as given.
        if (config.isVr360()) {
            if (config.getMetadata(900) == null) {
                config.setMetadata(900, false);
            } else if (!(config.getMetadata(900) instanceof Boolean)) {
                errors.add("'VR360_3D' must be Boolean");
            }
        }

        if (config.getMetadata(604) != null) {
            if (!(config.getMetadata(604) instanceof Integer)) {
                errors.add(
                        "'DRM_TYPE' must be one of DRM_TYPE_STANDARD, "
                                + "DRM_TYPE_PLAYREADY, "
                                + "DRM_TYPE_WIDEVINE, DRM_TYPE_CLEARKEY");
            } else {
                boolean isExternalDownload = isExternalDownloader(user);
                // DRM_URL is only required when neither the user nor the EXTERNAL_DOWNLOADER key
                // excludes it. The user argument is used nowhere else in this method.
                if (!isExternalDownload && config.getMetadata(626) == null) {
                    switch ((int) config.getMetadata(604)) {
                        // Only types 1 and 2 need a license URL. Any other integer, including the
                        // default 0, passes without one.
                        case 1:
                            if ((config.getMetadata(603)) == null) {
                                errors.add("'DRM_URL' required for DRM_WIDEVINE");
                            }

                            break;

                        case 2:
                            if (config.getMetadata(603) == null) {
                                errors.add("'DRM_URL' required for DRM_PLAYREADY");
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        } else {
            // When no DRM type is given, it is stored as 0. Later readers can then unbox it
            // without a null check.
            config.setMetadata(604, 0);
        }

        if (config.getMetadata(655) != null) {
            if (!(config.getMetadata(655) instanceof Integer)) {
                errors.add(
                        "'FALLBACK_DRM_TYPE' must be one of DRM_TYPE_STANDARD, "
                                + "DRM_TYPE_PLAYREADY, "
                                + "DRM_TYPE_WIDEVINE, DRM_TYPE_CLEARKEY");
            } else {
                boolean isExternalDownload = isExternalDownloader(user);
                if (!isExternalDownload && config.getMetadata(626) == null) {
                    switch ((int) config.getMetadata(655)) {
                        // This follows the same rules as DRM_TYPE, applied to the fallback type
                        // and FALLBACK_DRM_URL.
                        case 1:
                            if ((config.getMetadata(654)) == null) {
                                errors.add("'FALLBACK_DRM_URL' required for DRM_WIDEVINE");
                            }

                            break;

                        case 2:
                            if (config.getMetadata(654) == null) {
                                errors.add("'FALLBACK_DRM_URL' required for DRM_PLAYREADY");
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        } else {
            // When no fallback DRM type is given, it is stored as 0, as for DRM_TYPE.
            config.setMetadata(655, 0);
        }

        if (config.getMetadata(605) != null) {
            if (!(config.getMetadata(605) instanceof Map)) {
                errors.add("'DRM_PARAMS' must be Map<String, String>");
            }
        }

        if (config.getMetadata(606) != null) {
            if (!(config.getMetadata(606) instanceof Map)) {
                errors.add("'DRM_HEADERS' must be Map<String, String>");
            }
        }
        if (config.getMetadata(656) != null) {
            if (!(config.getMetadata(656) instanceof Map)) {
                errors.add("'FALLBACK_DRM_PARAMS' must be Map<String, String>");
            }
        }

        if (config.getMetadata(657) != null) {
            if (!(config.getMetadata(657) instanceof Map)) {
                errors.add("'FALLBACK_DRM_HEADERS' must be Map<String, String>");
            }
        }

        if (config.getMetadata(101) != null) {
            if (!(config.getMetadata(101) instanceof String)) {
                errors.add("'MPX_ID' must be String");
            }
        }

        if (config.getMetadata(300) != null) {
            if (!(config.getMetadata(300) instanceof String)) {
                errors.add("'PARTNER' must be String");
            }
        }

        if (config.getMetadata(301) != null) {
            if (!(config.getMetadata(301) instanceof String)) {
                errors.add("'SUBSCRIPTION_LEVEL' must be String");
            }
        }

        if (config.getMetadata(302) != null) {
            if (!(config.getMetadata(302) instanceof String)) {
                errors.add("'SUBSCRIPTION_STATUS' must be String");
            }
        }

        if (config.getMetadata(303) != null) {
            if (!(config.getMetadata(303) instanceof String)) {
                errors.add("'USER_ID' must be String");
            }
        }

        if (config.getMetadata(109) != null) {
            if (!(config.getMetadata(109) instanceof String)) {
                errors.add("'PPID' must be String");
            }
        }

        if (config.getMetadata(601) != null) {
            if (!(config.getMetadata(601) instanceof String)) {
                errors.add("'CUSTOM_PARAMS' must be String");
            }
        }

        if (config.getMetadata(401) == null) {
            config.setMetadata(401, false);
        } else if (!(config.getMetadata(401) instanceof Boolean)) {
            errors.add("'VOLUME_MUTE' must be Boolean");
        }

        // DISABLE_PREMIUM_AUDIO_FOR_ADS defaults to true.
        if (config.getMetadata(642) == null) {
            config.setMetadata(642, true);
        } else if (!(config.getMetadata(642) instanceof Boolean)) {
            errors.add("'DISABLE_PREMIUM_AUDIO_FOR_ADS' must be Boolean");
        }

        if (config.getMetadata(101) != null) {
            if (!(config.getMetadata(101) instanceof String)) {
                errors.add("'MPX_ID' must be String");
            }
        }

        if (config.getMetadata(607) != null) {
            if (!(config.getMetadata(607) instanceof Integer)) {
                errors.add("'RESUME_POSITION' must be Integer");
            }
        }

        if (config.getMetadata(305) != null) {
            if (!(config.getMetadata(305) instanceof String)) {
                errors.add("'APP_SECTION' must be String");
            }
        }
        if (config.getMetadata(304) != null) {
            if (!(config.getMetadata(304) instanceof String)) {
                errors.add("'NETWORK' must be String");
            }
        }

        if (config.getMetadata(614) != null) {
            if (!(config.getMetadata(614) instanceof Boolean)) {
                errors.add("'CLEAR_LAST_VIDEO_FRAME' must be Boolean");
            }
        }

        if (config.getMetadata(615) != null) {
            if (!(config.getMetadata(615) instanceof Boolean)) {
                errors.add("'OFFLINE_PLAYBACK' must be Boolean");
            }
        }

        if (config.getMetadata(616) != null) {
            if (!(config.getMetadata(616) instanceof Boolean)) {
                errors.add("'OFFLINE_DOWNLOAD' must be Boolean");
            }
        }

        if (config.getMetadata(646) != null) {
            if (!(config.getMetadata(646) instanceof Integer)) {
                errors.add("'CONTENT_TYPE' must be CONTENT_TYPE_HLS or CONTENT_TYPE_DASH");
            }
        }

        if (config.getMetadata(649) != null) {
            if (!(config.getMetadata(649) instanceof String)) {
                errors.add("'SEEK_THUMBNAIL_URL' must be String");
            }
        }

        // Provider Specific Validation
        switch (config.getProvider()) {
            // Provider rules run after all defaults have been written, so the LIVE unboxing here
            // cannot hit null.
            case 1:
                // Offline playback of live content is rejected for every provider case below.
                if (isOffline(config) && (boolean) config.getMetadata(400)) {
                    errors.add("'OFFLINE' is Not supported for Live Content");
                }

                if (config.getMetadata(103) == null) {
                    errors.add("URL is required for URL_PROVIDER");
                }
                break;

            case 3:
                if (isOffline(config) && (boolean) config.getMetadata(400)) {
                    errors.add("'OFFLINE' is Not supported for Live Content");
                }

                // At least one of P_ID, URL or AD_TAG_URL must be present. Their types are checked
                // earlier, only when they are present.
                if (config.getMetadata(100) == null
                        && config.getMetadata(103) == null
                        && config.getMetadata(600) == null) {
                    errors.add("URL or P_ID or AD_TAG_URL is required for IMA_PROVIDER");
                }
                break;

            case 2:
                if (isOffline(config) && (boolean) config.getMetadata(400)) {
                    errors.add("'OFFLINE' is Not supported for Live Content");
                }
                if (config.getMetadata(100) == null) {
                    errors.add("P_ID is required for PLATFORM_PROVIDER");
                }


                break;

            case 4:
                if (isOffline(config) && (boolean) config.getMetadata(400)) {
                    errors.add("'OFFLINE' is Not supported for Live Content");
                }

                // API_KEY is required for this provider, and a missing value and a wrong type are
                // reported separately.
                if (config.getMetadata(201) == null) {
                    errors.add("Expected 'API_KEY' for DAI_PROVIDER");
                } else {
                    if (!(config.getMetadata(201) instanceof String)) {
                        errors.add("'API_KEY' must be String");
                    }
                }

                if (config.getMetadata(102) != null) {
                    if (!(config.getMetadata(102) instanceof String)) {
                        errors.add("'DAI_ID' must be String");
                    }
                }

                if (config.getMetadata(111) != null) {
                    if (!(config.getMetadata(111) instanceof String)) {
                        errors.add("'VIDEO_SOURCE_ID' must be String");
                    }
                }


                if (config.getMetadata(634) != null) {
                    if (!(config.getMetadata(634) instanceof Boolean)) {
                        errors.add("'CDN_CHECK' must be Boolean");
                    }
                }

                // Only one of these are required
                if (config.getMetadata(100) == null
                        && config.getMetadata(102) == null) {
                    errors.add("DAI_ID or P_ID is required for DAI_PROVIDER");
                }

                // VIDEO_SOURCE_ID is required for non-live
                if (!(boolean) config.getMetadata(400)
                        && config.getMetadata(111) == null) {
                    errors.add("VIDEO_SOURCE_ID is required for DAI_PROVIDER Non-Live");
                }

                break;

            default:
                break;
        }

        // The config is marked validated even when errors were collected, and the internal tag is
        // passed as the caller. A later call that finds isValidated() true returns null rather
        // than the earlier errors, so callers must keep the list from the first call.
        config.setValidated(getInternalMethodKeyTag(), true);

        return errors;
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so any Throwable, including a checked one, leaves
        // without being declared. The return type lets callers write "throw rethrow(e)" so the
        // compiler treats the path as ending.
        throw (T) thrown;
    }

    /**
     * Pairs a Handler with the Runnable meant to be posted to it. Both references are fixed at
     * construction and can be null, since nothing here checks them.
     */
    public static class PostRunnable {
        private final Handler handler;
        private final Runnable runnable;

        public PostRunnable(final Handler handler, final Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        public Handler getHandler() {
            return handler;
        }

        public Runnable getRunnable() {
            return runnable;
        }
    }
}
