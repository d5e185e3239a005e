/*
 * Static wrappers around the UVPAPI singleton that act on one player id and turn library
 * exceptions into log entries and plain results. Most methods return true on success and false
 * after logging, the position and duration readers return 0, and the state queries return false.
 * Methods that catch only UVPAPIException let other exceptions through, and some methods call the
 * library with no try block at all, so any exception from those reaches the caller. delayedPause
 * adds a single delayed retry when the player is not yet initialised. The class holds no state of
 * its own.
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.view.SurfaceView;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.caldelin.cbsncommon.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UVPAPIHelper
{
    private static final String TAG = UVPAPIHelper.class.getSimpleName();

    public static boolean stopTrackers(String playerId)
    {
        try
        {
            // Any exception counts as failure here, not only UVPAPIException.
            UVPAPI.getInstance().stopTrackers(playerId);
            
            return true;
        }
        catch (Exception e)
        {
            LogUtils.e("ERROR", "Exception on stopTrackers: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Catches only UVPAPIException, so runtime exceptions from the library reach the caller.
     */
    public static boolean pause(final String playerId, final boolean userInitiatedFlag)
    {
        try
        {
            UVPAPI.getInstance().pause(playerId, userInitiatedFlag);
            
            return true;
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on pause: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Differs from pause only in its error path: a not-initialised failure schedules one retry
     * instead of giving up.
     */
    public static boolean delayedPause(final String playerId, final boolean userInitiatedFlag)
    {
        LogUtils.d(TAG, "UVPAPIHelper enhancedPause");

        try
        {
            UVPAPI.getInstance().pause(playerId, userInitiatedFlag);

            return true;

        }
        catch (UVPAPIException e)
        {
            // This text must match the library's message exactly, including its spelling. Any
            // other UVPAPIException is not retried and is only logged.
            if (e.getMessage().contains("Not Initialied"))
            {
                LogUtils.d(TAG, "  -- UVPAPI Exception on pause, doing a delayed pause");

                // The retry runs on the Timer's own background thread, not on the caller's thread.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            UVPAPI.getInstance().pause(playerId, userInitiatedFlag);
                        }
                        catch (Exception e1)
                        {
                            LogUtils.e("ERROR", "UVPAPI Exception on second time pause: " + e1.getMessage(), e1);
                        }
                        finally
                        {
                            // Cancelling in finally ends the Timer thread after its single run,
                            // whether the retry succeeded or threw.
                            timer.cancel();
                        }
                    }
                };

                // The delay is in milliseconds, so the retry runs one second later, with the same
                // player id and flag captured from the call.
                timer.schedule(task, 1000);
            }
            else
            {
                LogUtils.e("ERROR", "UVPAPI Exception on pause: " + e.getMessage(), e);
            }

            // False is returned even when a retry was scheduled, because the pause has not
            // happened yet; the outcome of the retry is only logged.
            return false;
        }
    }
    
    public static boolean play(String playerId, boolean userInitiatedFlag)
    {
        try
        {
            UVPAPI.getInstance().play(playerId, userInitiatedFlag);

            return true;
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on play: " + e.getMessage(), e);

            return false;
        }
    }

    public static boolean resetInlinePlayer(String playerId)
    {
        UVPAPI.getInstance().resetInlinePlayer(playerId);

        return true;
    }

    public static long getPosition(String playerId)
    {
        try
        {
            return UVPAPI.getInstance().getPosition(playerId);
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on getPlayerPosition: " + e.getMessage(), e);

            // A failed read reports 0, which callers cannot tell apart from a real start position.
            return 0;
        }
    }

    public static long getDuration(String playerId)
    {
        try
        {    
            return UVPAPI.getInstance().getDuration(playerId);
        }
        catch (Exception e)
        {
            // Any exception is caught here, and a failure again reads as 0.
            LogUtils.e("ERROR", "Exception on getPlayerPosition: " + e.getMessage(), e);

            return 0;
        }
    }

    public static boolean setPosition(String playerId, long position)
    {
        try
        {
            // Same call as seekTo with its third argument fixed to true.
            UVPAPI.getInstance().seekTo(playerId, position, true);

            return true;
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on seekTo: " + e.getMessage(), e);

            return false;
        }
    }

    /**
     * aFlag is passed to the library unchanged.
     */
    public static boolean seekTo(String playerId, long position, boolean aFlag)
    {
        try
        {
            UVPAPI.getInstance().seekTo(playerId, position, aFlag);

            return true;
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on seekTo: " + e.getMessage(), e);

            return false;
        }
    }

    public static void addExtraValues(String playerId, String key, String value)
    {
        try
        {
            UVPAPI.getInstance().addExtraValues(playerId, key, value);
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on addExtraValues: " + e.getMessage(), e);
        }
    }

    public static void removeExtraValues(String playerId, String... keys)
    {
        UVPAPI.getInstance().removeExtraValues(playerId, keys);
    }

    public static boolean isPlaying(String playerId)
    {
        try
        {
            // A failed query reports not playing.
            return UVPAPI.getInstance().isPlaying(playerId);
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on isPlaying: " + e.getMessage(), e);

            return false;
        }
    }

    public static boolean isPlayerActive(String playerId)
    {
        try
        {
            return UVPAPI.getInstance().isPlayerActive(playerId);
        }
        catch (Exception e)
        {
            LogUtils.e("ERROR", "Exception on isPlayerActive: " + e.getMessage(), e);

            return false;
        }
    }

    public static boolean isLive(String playerId)
    {
        try
        {
            return UVPAPI.getInstance().isLive(playerId);
        }
        catch (Exception e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on isPlaying: " + e.getMessage(), e);

            return false;
        }
    }

    public static boolean clearPlayList(String playerId)
    {
        UVPAPI.getInstance().clearResourcesFromPlaylist(playerId);

        return true;
    }

    public static boolean playResources(String playerId, ResourceConfiguration resConfig)
    {
        try
        {
            // Logs the player's custom ad parameters next to the resource's own ad metadata before
            // anything is queued.
            LogUtils.d(TAG, "playResources: custom ad param=" + UVPAPI.getInstance().getCustomAdParameters(playerId));
            LogUtils.d(TAG, "  -- resource meta ad param=" + resConfig.getMetadata(ResourceConfiguration.AD_PARAMS));

            // The order matters: the resource is queued first, then the playlist is started, then
            // play is requested as not user-initiated.
            UVPAPI.getInstance().addResourcesToPlaylist(playerId, resConfig);

            UVPAPI.getInstance().playResources(playerId);
            UVPAPI.getInstance().play(playerId, false);

            return true;
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on playResources: " + e.getMessage(), e);

            return false;
        }
    }

    public static boolean createInline(String playerId, SurfaceView container)
    {
        try
        {
            UVPAPI.getInstance().createInlinePlayer(playerId, container);

            return true;
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on createInlinePlayer: " + e.getMessage(), e);

            return false;
        }
    }

    public static boolean resumeInline(String playerId)
    {
        try
        {
            UVPAPI.getInstance().resumeInlinePlayer(playerId);
            // After resuming, a user play event is sent for the player; a failure of either call
            // returns false.
            UVPAPI.getInstance().sendEvent(new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_PLAY));

            return true;
        }
        catch (Exception e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on resumeInlinePlayer: " + e.getMessage(), e);

            return false;
        }
    }

    public static boolean destroyInline(String playerId)
    {
        try
        {
            UVPAPI.getInstance().destroyInlinePlayer(playerId);

            return true;
        }
        catch (Exception e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on destroyInlinePlayer: " + e.getMessage(), e);

            return false;
        }
    }

    public static boolean destroy(String playerId)
    {
        try
        {
            UVPAPI.getInstance().destroy(playerId);

            return true;
        }
        catch (Exception e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on destroy: " + e.getMessage(), e);

            return false;
        }
    }

    public static void setBufferingTimeout(String playerId, long timeoutMS)
    {
        UVPAPI.getInstance().setBufferingTimeout(playerId, timeoutMS);
    }

    public static boolean isMuted(String playerId)
    {
        // Stays false when the query throws, so a failed read reports unmuted.
        boolean muted = false;

        try
        {
            muted = UVPAPI.getInstance().isMuted(playerId);
        }
        catch (Exception e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on isMuted: " + e.getMessage(), e);
        }

        return muted;
    }

    public static boolean setMute(String playerId, boolean muted)
    {
        try
        {
            // The third argument to setMute is always true here.
            UVPAPI.getInstance().setMute(playerId, muted, true);
            
            return true;
        }
        catch (UVPAPIException e)
        {
            LogUtils.e("ERROR", "UVPAPI Exception on setMute: " + e.getMessage(), e);
            
            return false;
        }
    }
    
    public static boolean setSubtitleSelected(String playerId, String language)
    {
        try
        {
            // True is returned only when this call completes without an exception of any kind.
            UVPAPI.getInstance().setClosedCaptionSelected(playerId, language);
        }
        catch (Exception e)
        {
            LogUtils.e("ERROR", "Exception on setSubtitleSelected: " + e.getMessage(), e);
            return false;
        }

        return true;
    }

    public static String getSubtitleLanguages(String playerId)
    {
        return UVPAPI.getInstance().getClosedCaptionSelected(playerId);
    }

    public static boolean isPlayingAds(String playerId)
    {
        return UVPAPI.getInstance().isInAd(playerId);
    }
}
