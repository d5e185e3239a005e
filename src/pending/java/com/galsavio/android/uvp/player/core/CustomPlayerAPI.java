/*
 * Decides whether a player id should be driven by a low-latency live custom player, then routes
 * numbered player commands to that player. useCustomPlayer checks extension support, the video's
 * metadata, the API level and the content type. On success it stores the player in the shared
 * ObjectStore under "AVIA.customPlayer_" plus the player id, and initializes it at once when
 * autoplay is on. process looks up that same key and dispatches on an action constant. So process
 * reaches a player only after one has been stored for that id, and otherwise returns a Result
 * whose isCustomPlayer is false.
 */
package com.galsavio.android.uvp.player.core;

import com.galsavio.android.uvp.player.core.dao.CustomPlayerInterface;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton: callers obtain the one instance through getInstance, because the constructor is
 * private.
 */
public class CustomPlayerAPI
{
    // Private Constructor to provide a Singleton API.
    private CustomPlayerAPI()
    {}

    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static CustomPlayerAPI thisInstance;
    /**
     * Returns the shared instance, constructing it only when none exists yet.
     */
    public static CustomPlayerAPI getInstance()
    {
        if (thisInstance == null)
        {
            thisInstance = new CustomPlayerAPI();
        }
        return thisInstance;
    }

    // VideoPlayer APIs
    public static final int CHECK = 0;                      // check        [ _NA_                                                         ]
    /**
     * Action codes passed as the action argument of process; the bracketed notes list the varargs
     * each action reads, in order.
     */
    public static final int IS_PLAYING = 1;                 // isPlaying    [ _NA_                                                         ]
    public static final int PLAY = 2;                       // play         [ Boolean notifyFlag                                           ]
    public static final int PAUSE = 3;                      // pause        [ Boolean notifyFlag                                           ]
    public static final int BACKGROUND = 4;                 // background   [ Boolean setBackgroundFlag                                    ]
    public static final int MUTE = 5;                       // mute         [ Boolean setMuteFlag                                          ]
    public static final int VOLUME = 6;                     // volume       [ Integer leftVolume, Integer rightVolume                     ]
    public static final int POSITION = 7;                   // position     [ _NA_                                                         ]
    public static final int CLOSED_CAPTION = 8;             // closedCaption[ _NA_                                                         ]
    public static final int HAS_CAPTIONS = 9;               // hasCaptions  [ _NA_                                                         ]
    /**
     * SEEK reads a Long position and then a Boolean notify flag; process rejects it unless at
     * least two parameters are given.
     */
    public static final int SEEK = 10;                      // seek         [ Long position, Boolean notifyFlag                           ]
    public static final int STOP = 11;                      // stop         [ _NA_                                                         ]
    /**
     * INSTANCE is the only action that hands back the custom player's internal player object as
     * the return value.
     */
    public static final int INSTANCE = 12;                  // instance     [ _NA_                                                         ]
    
    /**
     * Returns true only when the extension has support, video data exists for the id, the content
     * is live, not an ad, flagged low-latency, and the player accepts the API level and content
     * type. True is returned even when autoplay is off and initialize is not called.
     */
    public boolean useCustomPlayer(String playerid)
    {
        // Stays false on every path that fails a check, so callers fall back to their normal
        // player.
        boolean isCustomPlayer = false;

        // check that the LowLatencyLiveVideoPlayer is supported
        if((com.galsavio.android.uvp.player.extensions.LowLatencyLiveVideoPlayer.hasSupport()) == true)
        {
            // Get the corresponding video data.
            VideoPlayer.VideoData videoData = com.galsavio.android.uvp.player.core.util.Util.getVideoData(playerid);
            // No video data for this id means no custom player and a false result.
            if (videoData != null)
            {
                // is this a live flag?
                // is the preferred player set to LL_LIVE?
                boolean llLive = false;
                // A missing entry leaves llLive false; a present entry must be a Boolean, or the
                // cast throws ClassCastException.
                if (videoData.getMetadata(499) != null)
                    llLive = ((Boolean)videoData.getMetadata(499)).booleanValue();
                
                // Ads are excluded outright; both the live flag and the low-latency flag must also
                // be set.
                if (!videoData.getAdFlag()
                && videoData.getLiveFlag()
                && llLive)
                {
                    // create and verify the player exists
                    CustomPlayerInterface customPlayer = new com.galsavio.android.uvp.player.extensions.LowLatencyLiveVideoPlayer();
                    // Both the minimum SDK and the content-type check must pass before the player
                    // is stored and the result becomes true; otherwise the new player is
                    // discarded.
                    if (com.galsavio.android.uvp.player.core.util.Util.getAPILevel() >= customPlayer.getMinSdk()
                    && (customPlayer.getSupportedContentTypes().contains(videoData.getContentType())))
                    {
                        // Store the custom player on the objectStore
                        ObjectStore.getInstance().put(com.galsavio.android.uvp.player.core.util.Util.concatenate("AVIA.customPlayer_", playerid), customPlayer);

                        // set return value
                        isCustomPlayer = true;

                        // Check if autoplay is enabled.
                        if (videoData.isAutoPlay())
                        {
                            // initialize the customPlayer with the video data
                            customPlayer.initialize(playerid, videoData);
                        }
                    }
                }
            }
        }

        // For example, a live, non-ad video with the flag set but an unsupported content type
        // returns false and stores nothing.
        return isCustomPlayer;
    }

    /**
     * Looks up the stored player for playerId and performs the action. A missing player, or an
     * action matching no case, yields Result(false, null, null). Actions that need parameters
     * throw UVPAPIException when too few are passed.
     */
    public Result process(String playerId, int action, Object... parameters) throws UVPAPIException
    {
        // Reused below for the ObjectStore lookups of the mute flags.
        Object value;
        // If we get here, we should find the CustomPlayerInterface on the ObjectStore.
        // Therefore, retrieve the player instance and take the requested action.
        value = ObjectStore.getInstance().get(com.galsavio.android.uvp.player.core.util.Util.concatenate("AVIA.customPlayer_", playerId));
        // With no stored player, control skips the switch and reaches the negative Result at the
        // end.
        if (value != null)
        {
            // The key prefix matches the one used in useCustomPlayer, so the stored object is
            // expected to be a CustomPlayerInterface.
            CustomPlayerInterface customPlayer = (CustomPlayerInterface)value;
            switch(action)
            {
                // Returns the underlying player object as the return value, alongside the version.
                case INSTANCE:
                {
                    return new Result(true, customPlayer.getVersion(), customPlayer.getInternalPlayer());
                }

                // Serves as a presence probe: a true Result with the version and no value.
                case CHECK:
                {
                    return new Result(true, customPlayer.getVersion(), null);
                }

                case PLAY:
                {
                    // At least one parameter, the notify flag, is required.
                    if (parameters != null && parameters.length >= 1)
                    {
                        // set ready to play
                        customPlayer.setPlayWhenReady(true);

                        // Unboxing cast: the parameter must be a non-null Boolean. For example,
                        // process(id, PLAY, true) sets play-when-ready and sends UVPEvent(id, 12,
                        // 3), while false sends nothing.
                        if ((boolean) parameters[0])
                        {
                            Util.sendEventNotification(new UVPEvent(playerId, 12, 3));
                        }

                        return new Result(true, customPlayer.getVersion(), null);
                    }
                    else
                    {
                        throw new UVPAPIException("API Parameter Not within Range", "Additional Parameters Expected");
                    }
                }

                // Mirrors PLAY, clearing play-when-ready and notifying with code 4 instead of 3.
                case PAUSE:
                {
                    if (parameters != null && parameters.length >= 1)
                    {
                        // set ready to pause
                        customPlayer.setPlayWhenReady(false);

                        if ((boolean) parameters[0])
                        {
                            Util.sendEventNotification(new UVPEvent(playerId, 12, 4));
                        }

                        return new Result(true, customPlayer.getVersion(), null);
                    }
                    else
                    {
                        throw new UVPAPIException("API Parameter Not within Range", "Additional Parameters Expected");
                    }
                }

                // The player's isPlaying value is returned boxed in the Result.
                case IS_PLAYING:
                {
                    return new Result(true, customPlayer.getVersion(), customPlayer.isPlaying());
                }

                case BACKGROUND:
                {
                    // The cast to Boolean means a parameter of another type throws
                    // ClassCastException.
                    if (parameters != null && parameters.length >= 1)
                    {
                        customPlayer.setBackground((Boolean)parameters[0]);
                        return new Result(true, customPlayer.getVersion(), null);
                    }
                    else
                    {
                        throw new UVPAPIException("API Parameter Not within Range", "Additional Parameters Expected");
                    }
                }

                case MUTE:
                {
                    // Same single-parameter rule as BACKGROUND, passed to setMute.
                    if (parameters != null && parameters.length >= 1)
                    {
                        customPlayer.setMute((Boolean)parameters[0]);
                        return new Result(true, customPlayer.getVersion(), null);
                    }
                    else
                    {
                        throw new UVPAPIException("API Parameter Not within Range", "Additional Parameters Expected");
                    }
                }

                case VOLUME:
                {
                    // Needs a left and a right volume, both Integer.
                    if (parameters != null && parameters.length >= 2)
                    {
                        // A global mute flag set to true makes the call report success without
                        // touching the player's volume.
                        value = ObjectStore.getInstance().get("AVIA.systemVolumeMute");
                        if (value != null && (Boolean)value)
                        {
                            return new Result(true, customPlayer.getVersion(), null);
                        }

                        // The per-player mute flag is checked second and short-circuits the same
                        // way; an absent flag counts as not muted.
                        value = ObjectStore.getInstance().get(com.galsavio.android.uvp.player.core.util.Util.concatenate("AVIA.volumeMute_", playerId));
                        if (value != null && (Boolean)value)
                        {
                            return new Result(true, customPlayer.getVersion(), null);
                        }

                        // Both channels are read; the guard above requires two parameters.
                        customPlayer.setVolume((Integer)parameters[0], (Integer)parameters[1]);
                        // Reached only when neither mute flag is set to true.
                        return new Result(true, customPlayer.getVersion(), null);
                    }
                    else
                    {
                        throw new UVPAPIException("API Parameter Not within Range", "Additional Parameters Expected");
                    }
                }

                // The position comes straight from the player, boxed into the Result.
                case POSITION:
                {
                    return new Result(true, customPlayer.getVersion(), customPlayer.getPosition());
                }

                // Always returns a list, either empty or holding one TrackFormat, never null.
                case CLOSED_CAPTION:
                {
                    // When captions are available, report a single sideloaded
                    // caption track in the default language.
                    List captions = new ArrayList();
                    if (customPlayer.hasCaptions())
                    {
                        TrackFormat captionFormat = new TrackFormat();
                        // Each TrackFormat setter is given the internal method key tag; the MIME
                        // type setter also receives the player id.
                        captionFormat.setMimeType(playerId, com.galsavio.android.uvp.player.core.util.Util.getInternalMethodKeyTag(), "application/ttml+xml");
                        captionFormat.setLanguage(com.galsavio.android.uvp.player.core.util.Util.getInternalMethodKeyTag(), com.galsavio.android.uvp.player.core.util.Util.getDefaultLanguageCode());
                        // The label is the display name of the default language in the device's
                        // default locale; for example, code "en" on an English device gives
                        // "English".
                        captionFormat.setLabel(com.galsavio.android.uvp.player.core.util.Util.getInternalMethodKeyTag(), new Locale(com.galsavio.android.uvp.player.core.util.Util.getDefaultLanguageCode()).getDisplayName());
                        captionFormat.setEmbeddedCaptions(com.galsavio.android.uvp.player.core.util.Util.getInternalMethodKeyTag(), false);
                        captions.add(captionFormat);
                    }

                    // An empty list tells the caller there are no captions, rather than a null
                    // value.
                    return new Result(true, customPlayer.getVersion(), captions);
                }

                // Reports only whether captions exist, without building any track list.
                case HAS_CAPTIONS:
                {
                    return new Result(true, customPlayer.getVersion(), customPlayer.hasCaptions());
                }

                case SEEK:
                {
                    // Casting the position to Long means an Integer argument throws
                    // ClassCastException.
                    if (parameters != null && parameters.length >= 2)
                    {
                        customPlayer.seekTo((Long) parameters[0]);
                        if ((boolean) parameters[1])
                        {
                            UVPEvent event = new UVPEvent(playerId, 12, 5);
                            // Copied into a local so the lambda below captures a fixed value.
                            long seekPosition = (Long) parameters[0];
                            // Event data is supplied lazily through a lambda that returns the seek
                            // position.
                            event.setData(com.galsavio.android.uvp.player.core.util.Util.getInternalMethodKeyTag(), () -> seekPosition);
                            Util.sendEventNotification(event);
                        }

                        return new Result(true, customPlayer.getVersion(), null);
                    }
                    else
                    {
                        throw new UVPAPIException("API Parameter Not within Range", "Additional Parameters Expected");
                    }
                }

                case STOP:
                {
                    // The ObjectStore entry is left in place here, so later calls for this id
                    // still reach the released player.
                    customPlayer.release();
                    return new Result(true, customPlayer.getVersion(), null);
                }
            }
        }

        // Only reached when no player is stored or the action matched no case.
        return new Result(false, null, null);
    }

    /**
     * Immutable outcome of process, with the version and return value set only when a custom
     * player handled the call.
     */
    public static class Result
    {
        private final boolean isCustomPlayer;
        private final Object returnValue;
        private final String version;

        /**
         * Parameter order puts version before returnValue, unlike the field declaration order.
         */
        Result(boolean isCustomPlayer, String version, Object returnValue)
        {
            this.isCustomPlayer = isCustomPlayer;
            this.returnValue = returnValue;
            this.version = version;
        }

        /**
         * Holds action-specific output such as a Boolean, a position, a caption list or the
         * internal player; it is null for command actions.
         */
        public Object getReturnValue()
        {
            return returnValue;
        }

        /**
         * Null when no custom player was found.
         */
        public String getVersion()
        {
            return version;
        }

        /**
         * False means the caller should handle the request with its own player.
         */
        public boolean isCustomPlayer()
        {
            return isCustomPlayer;
        }
    }

}
