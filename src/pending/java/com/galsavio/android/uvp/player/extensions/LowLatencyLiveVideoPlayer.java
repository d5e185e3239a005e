/*
 * Wraps a low-latency live MediaPlayer behind CustomPlayerInterface. initialize resolves the video
 * data, builds the player from the context registered for the player id, attaches a SurfaceView
 * taken from the ObjectStore, loads the content URI and starts a custom thread that ticks about
 * every 500 ms. While the channel plays, each tick syncs mute with a system flag, applies any
 * changed bitrate cap and writes playback metrics into the shared VideoData. The tick thread and
 * the public calls share fields such as activeFlag, playingFlag and tickerEvent, and metric,
 * bitrate and release work is synchronized on the instance. release tears the player down, and
 * setBackground pairs release with a fresh initialize.
 */
package com.galsavio.android.uvp.player.extensions;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.text.Cue;

import com.amazonaws.ivs.player.MediaPlayer;
import com.amazonaws.ivs.player.Player;
import com.amazonaws.ivs.player.Quality;
import com.amazonaws.ivs.player.Statistics;
import com.amazonaws.ivs.player.TextCue;
import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.dao.CustomPlayerInterface;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LowLatencyLiveVideoPlayer implements CustomPlayerInterface {

    private static final String TAG = LowLatencyLiveVideoPlayer.class.getName();

    /**
     * Prefix of the string that getVersion returns.
     */
    private static final String VERSION = "IVS";

    /**
     * Handed out through Arrays.asList, which gives a fixed-size list backed by this array.
     */
    private final Integer[] SUPPORTED_CONTENT_TYPES = {1};
    private final int MIN_SDK = Build.VERSION_CODES.LOLLIPOP;

    /**
     * Added to the player in initialize and removed in release; the same instance serves every
     * player this object creates.
     */
    private final PlayerEventListener eventListener;
    private VideoPlayer.VideoData videoData;
    /**
     * Replaced with a new UVPEvent on each successful initialize; a tick thread keeps looping only
     * while this field still holds the event it captured, so an older thread stops once a newer
     * one starts.
     */
    private UVPEvent tickerEvent;
    private int playerState;
    private long bufferingCount;
    private long stateChangeCount;
    /**
     * Synthetic position that advances by 500 on each playing tick and is reset to zero by
     * release; getPosition returns it instead of the player's own position.
     */
    private long totalPosition;
    /**
     * Kept as a percentage and divided by 100 before it reaches the player; starts at 100.
     */
    private long volumeLevel;
    /**
     * Last cap read from the ObjectStore; setMaximumBitrate picks a quality again only when the
     * stored cap differs from this.
     */
    private long maxBitrate;
    private boolean activeFlag;    // true when this player is initialized and NOT released
    /**
     * Applied to the player in initialize and setMute(boolean); the tick's system-mute sync can
     * change the player's state without touching this field.
     */
    private boolean muteFlag;
    private boolean playingFlag;
    /**
     * While true, the tick thread skips the ticker event and the mute and playing metrics;
     * setBackground acts only when this changes.
     */
    private boolean backgroundFlag;
    /**
     * Set by initialize and cleared by the tick thread the first time it sees playback stopped, so
     * the follow-up loading notification goes out once per initialize.
     */
    private boolean loading;
    private String playerId;
    /**
     * Null before initialize, when no context was found, and after release; nearly every method
     * checks it first.
     */
    private MediaPlayer player;
    private SurfaceView surfaceView;    // only Surface views are supported !

    /**
     * Reports whether the MediaPlayer class can be loaded and caches the answer in the ObjectStore
     * under the debug key, so later calls skip reflection. A Boolean already stored there wins
     * over the probe, and its cast needs a Boolean.
     */
    public static boolean hasSupport() {
        final String DEBUG = "AVIA.supportslowLatencyPlayer";
        boolean customSupport = false;
        Object debugFlag = ObjectStore.getInstance().get(DEBUG);
        if (debugFlag != null) {
            return (boolean) debugFlag;
        }
        try {
            Class.forName("com.amazonaws.ivs.player.MediaPlayer");
            customSupport = true;
            ObjectStore.getInstance().put(DEBUG, true);
        } catch (final Exception e) {
            ObjectStore.getInstance().put(DEBUG, false);

        }
        return customSupport;
    }

    /**
     * Adds no handling of its own; it exists so one listener can be added in initialize and
     * removed in release.
     */
    class PlayerEventListener extends Player.Listener {

    }

    /**
     * Only sets defaults; no player exists until initialize runs with a player id.
     */
    public LowLatencyLiveVideoPlayer() {
        loading = false;
        bufferingCount = 0L;
        stateChangeCount = 0L;
        muteFlag = false;
        totalPosition = 0;
        volumeLevel = 100L;
        maxBitrate = 0L;
        backgroundFlag = false;
        player = null;
        surfaceView = null;
        eventListener = new PlayerEventListener();
    }

    /**
     * Runs on each playing tick. Since release is also synchronized, it cannot null the player in
     * the middle of a batch.
     */
    private synchronized void computeMetrics() {
        if (player != null) {
            Runtime info = Runtime.getRuntime();
            // Heap in use by the process: allocated total minus free.
            long heapSize = info.totalMemory() - info.freeMemory();
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 501, heapSize);
            UVPEvent event = new UVPEvent(playerId, 4, 31);
            // The supplier reads totalPosition when it is invoked, not when it is built. For
            // example, 3000 before this tick gives 1500, or 1750 if it runs after the increment
            // below.
            event.setData(Util.getInternalMethodKeyTag(), () -> {
                return (long) (totalPosition / 2L);
            });
            Util.sendEventNotification(event);
            // Advances the synthetic position by the tick period; metric 602 below is read after
            // this, so it carries the new value.
            totalPosition += 500;
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 404, getStateChanges());
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 408, getDimensions());
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 1000, getBufferDuration());
            String[] codec = getCodec();
            // getCodec returns null without a quality, and a null second entry when the codec
            // string has no comma, so each entry is written only when present.
            if (codec != null) {
                if (codec[0] != null) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 413, codec[0]);
                }
                if (codec[1] != null) {
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 414, codec[1]);
                }
            }
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 429, player.getLiveLatency());
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 421, getBufferingCount());
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 602, getPosition());
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 609, Math.round(getFrameRate()));
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 403, getDroppedFrames());
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 401, getBandwidth());
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 420, null);
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 405, playerState);
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 411, getFrameCount());
        }
    }

    private void createPlayer() {
        Context context = Util.getContext(playerId);
        if (context != null) {
            player = new MediaPlayer(context);
            Util.sendEventNotification(new UVPEvent(playerId, 18, 1));
        } else {
            player = null;
        }
    }

    /**
     * Bitrate of the current quality, or -1 when there is no player or no quality.
     */
    private long getBandwidth() {
        long bandwidth = -1L;
        if (player != null) {
            Quality quality = player.getQuality();
            if (quality != null) {
                bandwidth = quality.getBitrate();
            }
        }
        return bandwidth;
    }

    private long getBufferDuration() {
        long bufferDuration = -1L;
        if (player != null) {
            // Buffered position minus playhead: buffered to 12000 with position 10500 gives 1500
            // ahead.
            bufferDuration = player.getBufferedPosition() - player.getPosition();
        }
        return bufferDuration;
    }

    private long getBufferingCount() {
        return bufferingCount;
    }

    /**
     * Splits the quality's codecs string at its first comma and keeps the leading run of letters
     * and digits from each side: "avc1.4D401F,mp4a.40.2" gives "avc1" and "mp4a".
     */
    private String[] getCodec() {
        String[] codecArray = null;
        if (player != null) {
            Quality quality = player.getQuality();
            if (quality != null) {
                codecArray = new String[2];
                String codec = quality.getCodecs();
                int position = codec.indexOf(",");
                if (position > -1) {
                    String profileInfo = codec.substring(0, position);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < profileInfo.length(); ++i) {
                        if (!Character.isLetterOrDigit(profileInfo.charAt(i))) {
                            break;
                        } else {
                            builder.append(profileInfo.charAt(i));
                        }
                    }
                    codecArray[0] = builder.toString();
                    String levelInfo = codec.substring(position + 1);
                    builder = new StringBuilder();
                    // A character right after the comma that is not a letter or digit, such as a
                    // space, ends the run at once and leaves this entry empty.
                    for (int i = 0; i < levelInfo.length(); ++i) {
                        if (!Character.isLetterOrDigit(levelInfo.charAt(i))) {
                            break;
                        } else {
                            builder.append(levelInfo.charAt(i));
                        }
                    }
                    codecArray[1] = builder.toString();
                } else {
                    // Without a comma only letters are kept, so a digit also ends the run:
                    // "avc1.4D401F" gives "avc", and the second entry stays null.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < codec.length(); ++i) {
                        if (!Character.isAlphabetic(codec.codePointAt(i))) {
                            break;
                        } else {
                            builder.append(codec.charAt(i));
                        }
                    }
                    codecArray[0] = builder.toString();
                    codecArray[1] = null;
                }
            }
        }
        return codecArray;
    }

    /**
     * Height is passed before width, and the last two arguments are fixed at -1 and -1.0f; null
     * without a player or quality.
     */
    private VideoDimension getDimensions() {
        VideoDimension dimension = null;
        if (player != null) {
            Quality quality = player.getQuality();
            if (quality != null) {
                dimension = new VideoDimension(quality.getHeight(), quality.getWidth(), -1, -1.0f);
            }
        }
        return dimension;
    }

    /**
     * Dropped-frame count from the player statistics, or -1 when none are available.
     */
    private long getDroppedFrames() {
        long droppedFrames = -1L;
        if (player != null) {
            Statistics stats = player.getStatistics();
            if (stats != null) {
                droppedFrames = (long) stats.getDroppedFrames();
            }
        }
        return droppedFrames;
    }

    /**
     * Rendered-frame count from the player statistics, or -1 when none are available.
     */
    private long getFrameCount() {
        long frameCount = -1L;
        if (player != null) {
            Statistics stats = player.getStatistics();
            if (stats != null) {
                frameCount = (long) stats.getRenderedFrames();
            }
        }
        return frameCount;
    }

    private float getFrameRate() {
        // -1L widens to -1.0f, the no-data value; computeMetrics rounds the result.
        float frameRate = -1L;
        if (player != null) {
            Statistics stats = player.getStatistics();
            if (stats != null) {
                frameRate = (float) stats.getFrameRate();
            }
        }
        return frameRate;
    }

    private long getStateChanges() {
        return stateChangeCount;
    }

    /**
     * Turns a player TextCue into a one-entry list of ExoPlayer Cues sent in a ClosedCaptionCue
     * event. A null caption clears this player's captions instead, and without a player nothing
     * happens.
     */
    private void sendCaption(TextCue caption) {
        if (player != null) {
            if (caption != null) {
                List<Cue> ttmlList = new ArrayList<>();
                Cue ttmlCaption = null;
                // Positioned layout is used only when line, size and position are all positive;
                // any zero or negative value falls back to a text-only cue.
                if (caption.line > 0 && caption.size > 0 && caption.position > 0) {
                    // Alignment is matched by enum name: START maps to ALIGN_NORMAL, END to
                    // ALIGN_OPPOSITE, and MIDDLE or anything unmatched stays centred.
                    Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
                    if (caption.textAlign.name().equals(TextCue.TextAlignment.START.name())) {
                        align = Layout.Alignment.ALIGN_NORMAL;
                    } else if (caption.textAlign.name().equals(TextCue.TextAlignment.MIDDLE.name())) {
                        align = Layout.Alignment.ALIGN_CENTER;
                    } else if (caption.textAlign.name().equals(TextCue.TextAlignment.END.name())) {
                        align = Layout.Alignment.ALIGN_OPPOSITE;
                    }
                    // Line is cast to float, and the Integer.MIN_VALUE arguments fill the line
                    // type and both anchors; position and size come from the caption.
                    ttmlCaption = new Cue(caption.text, align, (float) caption.line, Integer.MIN_VALUE, Integer.MIN_VALUE, caption.position, Integer.MIN_VALUE, caption.size);
                } else {
                    ttmlCaption = new Cue(caption.text);
                }
                ttmlList.add(ttmlCaption);
                UVPEvent event = new UVPEvent(playerId, 8, 7);
                // Each call of the supplier builds a new ClosedCaptionCue around the same one-cue
                // list.
                event.setData(Util.getInternalMethodKeyTag(), () -> {
                    return new ClosedCaptionCue(ttmlList);
                });
                Util.sendEventNotification(event);
            } else {
                Util.clearCaptions(playerId);
            }
        }
    }

    /**
     * Reads the cap stored under "AVIA.maxBitrate_" plus the player id, so an unchanged value
     * costs one lookup per tick. The stored object must be a Long for the cast.
     */
    private synchronized void setMaximumBitrate() {
        if (player != null) {
            Object bit = ObjectStore.getInstance().get(Util.concatenate("AVIA.maxBitrate_", playerId));
            if (bit != null) {
                if (maxBitrate != (long) bit) {
                    maxBitrate = (long) bit;
                    Quality qualityToUse = null;
                    // The first listed quality within the cap is the starting pick. A later
                    // one replaces it only if it is within the cap and has a higher bitrate.
                    // Example: 800, 1500, 3000 with a cap of 2000 picks 1500.
                    for (Quality quality : player.getQualities()) {
                        if (qualityToUse == null && quality.getBitrate() <= maxBitrate) {
                            qualityToUse = quality;
                        } else if (quality.getBitrate() <= maxBitrate) {
                            if (qualityToUse.getBitrate() < quality.getBitrate()) {
                                qualityToUse = quality;
                            }
                        }
                    }
                    // When every quality is above the cap nothing is set and the player keeps its
                    // choice; maxBitrate already records the new cap, so the same value is not
                    // tried again on later ticks.
                    if (qualityToUse != null) {
                        player.setQuality(qualityToUse, true);
                    }
                }
            }
        }
    }

    /**
     * Mirrors the "AVIA.systemVolumeMute" flag onto the player on each playing tick and touches
     * the player only when its state differs. With no flag stored, the mute set through
     * setMute(boolean) stays.
     */
    private synchronized void setMute() {
        Object systemMute = ObjectStore.getInstance().get("AVIA.systemVolumeMute");
        if (systemMute != null) {
            if (player != null) {
                boolean systemMuteFlag = (boolean) systemMute;
                if (player.isMuted() && !systemMuteFlag) {
                    player.setMuted(false);
                } else if (!player.isMuted() && systemMuteFlag) {
                    player.setMuted(true);
                }
            }
        }
    }

    /**
     * Attaches the Surface of the SurfaceView stored for this player id. A stored surface of any
     * other view type is ignored, and if no SurfaceView is held an error with code 45 is reported.
     */
    private void setSurface() {
        Object surfaceObj = ObjectStore.getInstance().get(Util.concatenate("AVIA.playerSurface_", playerId));
        if (surfaceObj instanceof VideoPlayer.PlayerSurface) {
            VideoPlayer.PlayerSurface playerSurface = (VideoPlayer.PlayerSurface) surfaceObj;
            if (playerSurface.getVideoSurface() instanceof SurfaceView) {
                surfaceView = (SurfaceView) playerSurface.getVideoSurface();
            }
        }
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            // Waits in 10 ms steps until the holder is no longer creating, blocking the calling
            // thread meanwhile, before its Surface is handed to the player.
            while (holder.isCreating()) {
                Util.delay(10L);
            }
            if (player != null) {
                player.setSurface(holder.getSurface());
            }
        } else {
            PlaybackManager.getInstance().setException(playerId,
                    "Playback Error",
                    "Only 'SurfaceView' is supported",
                    new PlaybackException("Invalid API Parameters", null),
                    45);
        }
    }

    /**
     * Takes the percentage divided by 100, such as 0.62; ignored without a player.
     */
    private void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Player duration, or -1 when there is no player.
     */
    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return -1L;
    }

    @Override
    public Object getInternalPlayer() {
        return player;
    }

    @Override
    public int getMinSdk() {
        return MIN_SDK;
    }

    /**
     * Returns the synthetic counter rather than the player's position, so it grows by 500 per
     * playing tick and is not moved by seekTo; -1 without a player.
     */
    @Override
    public long getPosition() {
        if (player != null) {
            return totalPosition;
        }
        return -1L;
    }

    @Override
    public List<Integer> getSupportedContentTypes() {
        return Arrays.asList(SUPPORTED_CONTENT_TYPES);
    }

    /**
     * Gives "IVS" alone without a player, otherwise "IVS-" followed by the player's version.
     */
    @Override
    public String getVersion() {
        return Util.concatenate(VERSION, (player != null ? "-" + player.getVersion() : ""));
    }

    /**
     * Reports caption support unconditionally, with or without a player.
     */
    @Override
    public boolean hasCaptions() {
        return true;
    }

    /**
     * Sends a loading notification, uses the given video data or, when null, the data registered
     * for the player id, then builds the player. Missing context, missing video data and
     * exceptions while configuring are each reported through PlaybackManager with code 45 rather
     * than thrown.
     */
    @Override
    public void initialize(String playerId, VideoPlayer.VideoData videoData) {
        this.playerId = playerId;
        loading = true;
        Util.sendEventNotification(new UVPEvent(playerId, 6, 1));
        if (videoData == null) {
            this.videoData = Util.getVideoData(playerId);
        } else {
            this.videoData = videoData;
        }
        createPlayer();
        if (player != null) {
            // A fresh ticker event marks this initialize; threads from earlier calls see the field
            // change and stop.
            tickerEvent = new UVPEvent(playerId, 26);
            Util.sendContentEvent(playerId, true);
            setSurface();
            playerState = 1;
            activeFlag = true;    // must be at 'true' BEFORE the custom thread is started !
            playingFlag = true;    // indicates that the CHANNEL has NOT been paused
            try {
                if (this.videoData != null) {
                    // Bitrate hints are passed only when positive and are narrowed to int.
                    if (this.videoData.getStartBitrate() > 0) {
                        player.setAutoInitialBitrate((int) this.videoData.getStartBitrate());
                    }
                    if (this.videoData.getMaxBitrate() > 0) {
                        player.setAutoMaxBitrate((int) this.videoData.getMaxBitrate());
                    }
                    // Restores the earlier mute choice, so an initialize after returning from
                    // background keeps it.
                    player.setMuted(muteFlag);
                    // Specifying 'auto' quality mode
                    player.setAutoQualityMode(true);
                    player.setLooping(false);
                    player.setLiveLowLatencyEnabled(true);
                    player.addListener(eventListener);
                    player.load(Uri.parse(this.videoData.getContentUri()));
                    // Starts the tick thread; its loop runs while activeFlag holds and tickerEvent
                    // is still the event captured at start, so release or a later initialize ends
                    // it.
                    PlaybackManager.getInstance().newCustomThread(playerId, new Runnable() {
                        private final UVPEvent ownTicker = LowLatencyLiveVideoPlayer.this.tickerEvent;

                        @Override
                        public void run() {
                            while (LowLatencyLiveVideoPlayer.this.activeFlag && ownTicker == LowLatencyLiveVideoPlayer.this.tickerEvent) {
                                try {
                                    long time = System.currentTimeMillis();
                                    // A missing resource provider ends playback: the player is
                                    // released and the loop is left at once.
                                    if (PlaybackManager.getInstance().getCurrentResourceProvider(playerId) != null) {
                                        // The ticker event and the mute and playing metrics go out
                                        // only in the foreground.
                                        if (!LowLatencyLiveVideoPlayer.this.backgroundFlag) {
                                            Util.sendEventNotification(LowLatencyLiveVideoPlayer.this.tickerEvent);
                                            LowLatencyLiveVideoPlayer.this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 425, LowLatencyLiveVideoPlayer.this.isMuted());
                                            LowLatencyLiveVideoPlayer.this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 424, LowLatencyLiveVideoPlayer.this.isPlaying());
                                        }
                                        // Syncing and metrics run only while the channel plays;
                                        // once paused, the first tick with loading still set sends
                                        // one follow-up notification and clears loading.
                                        if (LowLatencyLiveVideoPlayer.this.playingFlag) {
                                            AviaLog.d("In LowLatencyLiveVideoPlayer" + " (" + playerId + ") Custom Thread for '" + LowLatencyLiveVideoPlayer.this.videoData.getContentUri() + "'");
                                            setMute();
                                            setMaximumBitrate();
                                            computeMetrics();
                                        } else if (LowLatencyLiveVideoPlayer.this.loading) {
                                            LowLatencyLiveVideoPlayer.this.loading = false;
                                            Util.sendEventNotification(new UVPEvent(playerId, 6, 2));
                                        }
                                        // Sleeps for the rest of the 500 ms period: a tick that
                                        // took 120 ms waits 380 ms.
                                        Util.delay(500L - (System.currentTimeMillis() - time));
                                    } else {
                                        LowLatencyLiveVideoPlayer.this.release();
                                        break;
                                    }
                                } catch (Exception e) {
                                    // A failing tick is reported, then the loop waits 500 ms and
                                    // tries again, so one failure does not stop the thread.
                                    PlaybackManager.getInstance()
                                            .setException(playerId,
                                            "Playback Error",
                                            e.getMessage(),
                                            new PlaybackException("Playback Error", e),
                                            45);
                                    Util.delay(500L);
                                }
                            }
                            // Deregisters this runnable once the loop ends, by its condition or by
                            // the break above.
                            PlaybackManager.getInstance().removeCustomThread(playerId, this);
                        }
                    }, 1, false, Util.concatenate("AVIA.", "lowLatencyVideoPlayer"));
                } else {
                    PlaybackManager.getInstance()
                            .setException(playerId,
                            "Playback Error",
                            "Video Data Not Available",
                            new PlaybackAssetAccessException("Playback Error", null),
                            45);
                }
            } catch (Exception e) {
                PlaybackManager.getInstance()
                        .setException(playerId,
                        "Playback Error",
                        e.getMessage(),
                        new PlaybackAssetAccessException("Playback Error", e),
                        45);
            }
        } else {
            PlaybackManager.getInstance()
                    .setException(playerId,
                    "Playback Error",
                    "Context is NULL",
                    new PlaybackAssetAccessException("Playback Error", new Exception("Context is NULL")),
                    45);
        }
    }

    /**
     * Reads the player's current mute state, which the system-mute sync may have changed; false
     * without a player.
     */
    @Override
    public boolean isMuted() {
        if (player != null) {
            return player.isMuted();
        }
        return false;
    }

    /**
     * Returns the channel flag, not the player's state: true from initialize until a pause or
     * release.
     */
    @Override
    public boolean isPlaying() {
        return playingFlag;
    }

    /**
     * Returns at once without a player, so a second call does nothing. Clearing activeFlag lets
     * the tick thread exit at its next check, and the position counter restarts at zero.
     */
    @Override
    public synchronized void release() {
        if (player != null) {
            activeFlag = false;
            totalPosition = 0L;
            playingFlag = false;
            Util.sendContentEvent(playerId, false);
            // Mutes and detaches the surface and listener before releasing the player, then drops
            // the player and SurfaceView so the next initialize looks them up again.
            player.setMuted(true);
            player.setSurface(null);
            player.removeListener(eventListener);
            player.release();
            player = null;
            surfaceView = null;
        }
    }

    /**
     * Pauses, seeks and counts the seek only for positions above zero, then resumes; a zero or
     * negative position still pauses and resumes, which records pause and resume timing.
     */
    @Override
    public void seekTo(long position) {
        if (player != null) {
            setPlayWhenReady(false);
            if (position > 0L) {
                player.seekTo(position);
                Util.incrementSeekCount(playerId);
            }
            setPlayWhenReady(true);
        }
    }

    /**
     * Acts only on a change. Going to background pauses, which records the pause time, then
     * releases; coming back runs initialize again with the stored id and video data, which builds
     * a new player and tick thread.
     */
    @Override
    public void setBackground(boolean flag) {
        if (backgroundFlag != flag) {
            backgroundFlag = flag;
            if (player != null && backgroundFlag) {
                setPlayWhenReady(false);
                release();
            }
            if (!backgroundFlag) {
                initialize(playerId, videoData);
            }
        }
    }

    /**
     * Ignored without a player, so a value given before initialize is not kept; once applied it
     * stays in muteFlag for the next initialize.
     */
    @Override
    public void setMute(boolean value) {
        if (player != null) {
            muteFlag = value;
            player.setMuted(muteFlag);
        }
    }

    /**
     * Ignored without a player; otherwise plays or pauses and sets playingFlag, which decides
     * whether the tick thread computes metrics.
     */
    @Override
    public void setPlayWhenReady(boolean value) {
        if (player != null) {
            if (value) {
                player.play();
                // report the time elapsed since the recorded pause time
                if (videoData.getMetadata(603) != null) {
                    long videoStart = (long) videoData.getMetadata(603);
                    if (videoStart > -1L) {
                        // Paused at 10000 and resumed at 13500 records 3500; the stored value must
                        // be a Long, and a negative one is skipped.
                        videoData.setMetadata(Util.getInternalMethodKeyTag(), 600, System.currentTimeMillis() - videoStart);
                    }
                }
            } else {
                player.pause();
                // track 'pause' time
                videoData.setMetadata(Util.getInternalMethodKeyTag(), 603, System.currentTimeMillis());
            }
            playingFlag = value;
        }
    }

    /**
     * Averages with integer division: 75 and 50 give 62, passed on as 0.62f.
     */
    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        volumeLevel = (leftVolume + rightVolume) / 2;
        setVolume(volumeLevel / 100f);
    }
}
