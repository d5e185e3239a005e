/*
 * Player-scoped state lives in two places: this singleton's own maps, five of which are guarded by
 * their own lock, and ObjectStore entries whose keys join a prefix with the player id. Calls that
 * cannot act without a VideoPlayer go through player() and throw UVPAPIException, while most
 * queries return 0, false, -1 or null instead. createInlinePlayer only records the view together
 * with a UVPInline, and the VideoPlayer is made later through it. Until then, play sets a pending
 * flag and mute exists only as an ObjectStore entry. Overloads without a player id use GLOBAL as
 * the id.
 */
package com.galsavio.android.uvp.player.uvp_api;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.common.tracking.Tracker;
import com.galsavio.android.uvp.player.BuildConfig;
import com.galsavio.android.uvp.player.config.DeviceConfigManager;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.UVPInline;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.Callback;
import com.galsavio.android.uvp.player.dao.ContentType;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.dao.MediaCapabilities;
import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.Thumbnail;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.extensions.TrackingConfig;
import com.galsavio.android.uvp.player.resource_provider.ResourceConfigurationMapper;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.core.util.PreviewLoadControl;
import com.galsavio.android.uvp.player.core.util.PreviewPlayer;
import com.galsavio.android.uvp.player.dao.PreviewInterface;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The player library's public entry point: one instance per process. Players are named by a
 * player id; each call is handed to the part of the library that does the work (PlaybackManager,
 * the VideoPlayer of the id, the current resource provider, EventDistributor, TrackerManager,
 * TrackingConfig) and per-player settings go to the ObjectStore keys the library reads.
 */
public final class UVPAPI {

    /**
     * The player id used by the overloads that take none: event subscription and tracking
     * configuration loading.
     */
    private static final String GLOBAL = "AVIA.playerConfig";

    private static UVPAPI instance;

    /**
     * Drawn once, when the singleton is created, and returned unchanged by getUUId.
     */
    private final UUID uuid = UUID.randomUUID();
    private final Map<String, Object> applicationSettings = new HashMap<>();
    /**
     * Inner maps are created per player id on first addExtraValues; reads hand out copies.
     */
    private final Map<String, Map<String, Object>> extraValues = new HashMap<>();
    /**
     * getCustomAdParameters returns the inner map itself, or null when none was set.
     */
    private final Map<String, Map<String, String>> customAdParameters = new HashMap<>();
    private final Map<String, Map<String, Object>> externalObjectMaps = new HashMap<>();
    /**
     * Callbacks per player id in registration order; registering the same callback twice keeps
     * both.
     */
    private final Map<String, List<Callback>> playerCallbacks = new HashMap<>();
    private final List<String> trackerDebug = new ArrayList<>();
    /**
     * Active previews by preview id: playPreview replaces an entry and stopPreview removes it.
     */
    private final Map<String, PreviewPlayer> previews = new HashMap<>();
    /**
     * Mirrors the ObjectStore "AVIA.debugMode" entry that setDebugMode writes alongside it.
     */
    private boolean debugMode;

    private UVPAPI() {
        // How a URL's content type (DASH, HLS or other) is recognised.
        ContentType contentTypes = new ContentType();
        contentTypes.addToken(Util.getInternalMethodKeyTag(), ContentType.TYPE_HLS, ".m3u8");
        contentTypes.addToken(Util.getInternalMethodKeyTag(), ContentType.TYPE_DASH, ".mpd");
        contentTypes.addToken(Util.getInternalMethodKeyTag(), ContentType.TYPE_OTHER,
                ".mp4", ".m4v", ".m4a", ".mp3", ".aac", ".ts", ".webm", ".mkv");
        // The map is stored while getInstance first builds the singleton, so the entry exists from
        // the first API call on.
        ObjectStore.getInstance().put("AVIA.contentTypeMap", contentTypes);
    }

    /**
     * Lazily creates the singleton; being synchronized, concurrent first calls still build one
     * instance and register the content types once.
     */
    public static synchronized UVPAPI getInstance() {
        if (instance == null) {
            instance = new UVPAPI();
        }
        return instance;
    }

    public static String getVersion() {
        return BuildConfig.BUILD_VERSION_NAME;
    }

    // ---------------------------------------------------------------- helpers

    private static String key(String prefix, String playerId) {
        // Per-player keys are the prefix followed by the id, e.g. "AVIA.mute_" and "p1" give
        // "AVIA.mute_p1".
        return Util.concatenate(prefix, playerId);
    }

    /**
     * Used by methods that cannot act without a player: they fail with "Invalid Player" instead of
     * returning a default.
     */
    private static VideoPlayer player(String playerId) throws UVPAPIException {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        if (videoPlayer == null) {
            throw new UVPAPIException("Invalid Player", "No player for '" + playerId + "'");
        }
        return videoPlayer;
    }

    private static ResourceProviderInterface provider(String playerId) {
        // Can be null when no provider is current for the id, so every caller checks before use.
        return PlaybackManager.getInstance().getCurrentResourceProvider(playerId);
    }

    private static boolean isLiveVideo(String playerId) {
        // Live only when video data exists and its live flag is set; missing data counts as not
        // live.
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        return videoData != null && videoData.getLiveFlag();
    }

    private TrackFormat trackFormat(String playerId, int type, int index) throws UVPAPIException {
        // Bounds are checked against trackCount first, so with no player (count 0) every index
        // throws "Invalid API Parameters" before player() runs. The format is mapped with its
        // index as the track id, e.g. index 2 gets "2", and a null Format gives null.
        if (index < 0 || index >= trackCount(playerId, type)) {
            throw new UVPAPIException("Invalid API Parameters", "No track " + index + " of type " + type);
        }
        Format format = player(playerId).getTrackFormat(type, index, isLiveVideo(playerId));
        return format != null ? Util.mapTrackFormat(String.valueOf(index), format) : null;
    }

    private int trackCount(String playerId, int type) {
        // 0 without a player, which makes every track count zero and every track loop empty before
        // playback.
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        return videoPlayer != null ? videoPlayer.getTrackCount(type, isLiveVideo(playerId)) : 0;
    }

    // ---------------------------------------------------------------- application settings

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        // The flag is kept both in this field and in ObjectStore.
        ObjectStore.getInstance().put("AVIA.debugMode", debugMode);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setApplicationSettings(String name, Object value) {
        // Stored first; a Boolean under "debugMode" then also switches debug mode, while a
        // non-Boolean value under that name is only stored.
        applicationSettings.put(name, value);
        if ("debugMode".equals(name) && value instanceof Boolean) {
            setDebugMode((Boolean) value);
        }
    }

    public Object getApplicationSettings(String name, Object defaultValue) {
        Object value = applicationSettings.get(name);
        // A stored null and a missing name both give the default.
        return value != null ? value : defaultValue;
    }

    public ApplicationData getApplicationData() {
        return Util.createApplicationData(null);
    }

    public SessionData getSessionData() {
        return (SessionData) ObjectStore.getInstance().get("AVIA.sessionData");
    }

    public UUID getUUId() {
        return uuid;
    }

    public Context getContext(String playerId) {
        return Util.getContext(playerId);
    }

    public MediaCapabilities getMediaCapabilities(Context context) {
        return MediaCapabilities.getInstance(context);
    }

    public void setUserAgent(String userAgent) {
        ObjectStore.getInstance().put("AVIA.userAgent", userAgent);
    }

    public void setDefaultLanguageCode(String languageCode) {
        ObjectStore.getInstance().put("AVIA.defaultLanguageCode", languageCode);
    }

    public void setHdrFilter(boolean filter) {
        ObjectStore.getInstance().put("AVIA.hdrFilter", filter);
    }

    public void setSeekSync(boolean exact) {
        // EXACT lands on the requested position; otherwise seeks snap to the closest sync frame,
        // trading precision for speed.
        ObjectStore.getInstance().put("AVIA.seekSync", exact ? SeekParameters.EXACT : SeekParameters.CLOSEST_SYNC);
    }

    public void setAdaptive360(boolean adaptive) {
        ObjectStore.getInstance().put("AVIA.adaptiveVR360", adaptive);
    }

    public void setReleasePlayerOnBackground(boolean release) {
        ObjectStore.getInstance().put("AVIA.releasePlayerOnBackground", release);
    }

    public void setReleasePlayerOnBackgroundForeground(boolean release) {
        ObjectStore.getInstance().put("AVIA.releasePlayerOnBackgroundForeground", release);
    }

    public void setPlayerCallback(String playerId, Callback callback) {
        // The lookup, creation and add all run under one lock, so two first registrations for an
        // id share one list.
        synchronized (playerCallbacks) {
            List<Callback> list = playerCallbacks.get(playerId);
            if (list == null) {
                list = new ArrayList<>();
                playerCallbacks.put(playerId, list);
            }
            list.add(callback);
        }
    }

    public List<Callback> getPlayerCallbacks(String playerId) {
        synchronized (playerCallbacks) {
            List<Callback> list = playerCallbacks.get(playerId);
            // An unknown id gives an immutable empty list; a known id gives the live list, which
            // later registrations extend.
            return list != null ? list : Collections.<Callback>emptyList();
        }
    }

    public Map<String, Object> getExternalObjectMap(String playerId) {
        // Created on first request and returned live, so every caller for an id shares and changes
        // one map.
        synchronized (externalObjectMaps) {
            Map<String, Object> map = externalObjectMaps.get(playerId);
            if (map == null) {
                map = new HashMap<>();
                externalObjectMaps.put(playerId, map);
            }
            return map;
        }
    }

    // ---------------------------------------------------------------- per-player settings

    public void setAutoReload(String playerId, boolean autoReload) {
        // These setters only write ObjectStore entries and none checks that a player exists, so
        // they can be called before playback.
        ObjectStore.getInstance().put(key("AVIA.autoReload_", playerId), autoReload);
    }

    public void setAutoReloadRetryInterval(String playerId, long interval) {
        ObjectStore.getInstance().put(key("AVIA.retryInterval_", playerId), interval);
    }

    public void setBufferingTimeout(String playerId, long timeout) {
        ObjectStore.getInstance().put(key("AVIA.bufferingTimeout_", playerId), timeout);
    }

    public void setHttpVersion(String playerId, String... versions) {
        // The varargs are copied into a new ArrayList, so later changes to the caller's array
        // leave the stored list alone.
        ObjectStore.getInstance().put(key("AVIA.httpVersion_", playerId), new ArrayList<>(Arrays.asList(versions)));
    }

    public void setStartingBitrate(String playerId, long bitrate) {
        ObjectStore.getInstance().put(key("AVIA.startBitrate_", playerId), bitrate);
    }

    public void setMaximumBitrate(String playerId, long bitrate) {
        // A negative bitrate removes the cap, e.g. -1 clears it; zero or more is stored as the
        // cap.
        if (bitrate < 0) {
            ObjectStore.getInstance().remove(key("AVIA.maxBitrate_", playerId));
        } else {
            ObjectStore.getInstance().put(key("AVIA.maxBitrate_", playerId), bitrate);
        }
    }

    public void setMaximumClientSideAdBitrate(String playerId, long bitrate) {
        ObjectStore.getInstance().put(key("AVIA.maxClientSideAdBitrate_", playerId), bitrate);
    }

    public void setMaximumFrameRate(String playerId, float frameRate) {
        ObjectStore.getInstance().put(key("AVIA.maxFrameRate_", playerId), frameRate);
    }

    public void setMaximumResolution(String playerId, long resolution) {
        Util.setMaximumResolution(playerId, resolution);
    }

    public void setMinimumVideoBuffer(String playerId, long buffer) {
        ObjectStore.getInstance().put(key("AVIA.minVideoBuffer_", playerId), buffer);
    }

    public void setMaximumVideoBuffer(String playerId, long buffer) {
        ObjectStore.getInstance().put(key("AVIA.maxVideoBuffer_", playerId), buffer);
    }

    public void enableSoftwareCodec(String playerId, boolean useSoftwareDecoder) {
        ObjectStore.getInstance().put(key("AVIA.useSoftwareDecoder_", playerId), useSoftwareDecoder);
    }

    public void setTrackingClassMapping(String playerId, Map<String, String> mapping) {
        ObjectStore.getInstance().put(key("AVIA.trackingClassMap_", playerId), mapping);
    }

    public void setID3PrivOwners(String playerId, String owners) {
        ObjectStore.getInstance().put(key("AVIA.id3PrivOwners_", playerId), owners);
    }

    public void setMetadata(String playerId, int key, Object value) {
        // Metadata lives on the current video data; with none yet, the value is dropped, not
        // queued.
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        if (videoData != null) {
            videoData.setMetadata(Util.getInternalMethodKeyTag(), key, value);
        }
    }

    public Object getMetadata(String playerId, int key) {
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        // Null both when there is no video data and when the key is unset.
        return videoData != null ? videoData.getMetadata(key) : null;
    }

    // ---------------------------------------------------------------- extra values / ad parameters

    public void addExtraValues(String playerId, String key, Object value) throws UVPAPIException {
        // Only fills the per-player map, creating it on first use; a repeated key overwrites the
        // earlier value.
        synchronized (extraValues) {
            Map<String, Object> map = extraValues.get(playerId);
            if (map == null) {
                map = new HashMap<>();
                extraValues.put(playerId, map);
            }
            map.put(key, value);
        }
    }

    public void removeExtraValues(String playerId, String... keys) {
        synchronized (extraValues) {
            // Unknown ids and keys are ignored.
            Map<String, Object> map = extraValues.get(playerId);
            if (map != null) {
                for (String k : keys) {
                    map.remove(k);
                }
            }
        }
    }

    public Map<String, Object> getExtraValues(String playerId) {
        synchronized (extraValues) {
            Map<String, Object> map = extraValues.get(playerId);
            // Returns a copy, so callers cannot change the stored values; an unknown id gives a
            // new empty map.
            return map != null ? new HashMap<>(map) : new HashMap<String, Object>();
        }
    }

    public void setCustomAdParameter(String playerId, String key, String value) {
        synchronized (customAdParameters) {
            Map<String, String> map = customAdParameters.get(playerId);
            if (map == null) {
                map = new HashMap<>();
                customAdParameters.put(playerId, map);
            }
            map.put(key, value);
        }
    }

    public Map<String, String> getCustomAdParameters(String playerId) {
        synchronized (customAdParameters) {
            // A caller gets the live map, or null when nothing was set or after
            // clearCustomAdParameters.
            return customAdParameters.get(playerId);
        }
    }

    public void clearCustomAdParameters(String playerId) {
        synchronized (customAdParameters) {
            customAdParameters.remove(playerId);
        }
    }

    public void setAdHoliday(String playerId, Boolean adHoliday) {
        // A null Boolean is stored as false, so the entry this writes is always a Boolean.
        ObjectStore.getInstance().put(key("AVIA.adHoliday_", playerId), adHoliday != null && adHoliday);
    }

    public boolean isAdHoliday(String playerId) {
        Object flag = ObjectStore.getInstance().get(key("AVIA.adHoliday_", playerId));
        // False when unset or when the entry is not a Boolean.
        return flag instanceof Boolean && (Boolean) flag;
    }

    public void setAdContainer(String playerId, ViewGroup adContainer) {
        ObjectStore.getInstance().put(key("AVIA.adContainer_", playerId), adContainer);
    }

    // ---------------------------------------------------------------- events

    public void subscribeToEvents(EventHandlerInterface handler, Integer... eventTypes) {
        // Subscribes under GLOBAL rather than a single player id.
        subscribeToEvents(GLOBAL, handler, eventTypes);
    }

    public void subscribeToEvents(String playerId, EventHandlerInterface handler, Integer... eventTypes) {
        // A null or empty type array means all types from Util.getAllEventTypes; otherwise the
        // given types are copied into a list.
        List<Integer> types = eventTypes == null || eventTypes.length == 0
                ? Util.getAllEventTypes() : new ArrayList<>(Arrays.asList(eventTypes));
        EventDistributor.getInstance().subscribe(playerId, handler, types);
    }

    public void unSubscribeFromEvents(String playerId, EventHandlerInterface handler) {
        // Passes null as the type list, the same value the GLOBAL overload passes when no types
        // are given.
        EventDistributor.getInstance().unSubscribe(playerId, handler, null);
    }

    public void unSubscribeFromEvents(EventHandlerInterface handler, Integer... eventTypes) {
        // A null or empty array becomes null; given types are copied into a new list.
        EventDistributor.getInstance().unSubscribe(GLOBAL, handler,
                eventTypes == null || eventTypes.length == 0 ? null : new ArrayList<>(Arrays.asList(eventTypes)));
    }

    public void sendEvent(UVPEvent event) {
        Util.sendEventNotification(event);
    }

    /** Posts each data item as a custom event (type 99); EventRedistributor sends it on as the event it names. */
    public void notify(String playerId, CustomData<?>[] data) throws UVPAPIException {
        // One event per item, posted in array order; a null array throws NullPointerException from
        // the loop.
        for (final CustomData<?> item : data) {
            UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_CUSTOM);
            event.setData(Util.getInternalMethodKeyTag(), item);
            Util.sendEventNotification(event);
        }
    }

    public void removeChainedEventListeners(String playerId) {
        ObjectStore.getInstance().remove(key("AVIA.chainedEventListener_", playerId));
    }

    // ---------------------------------------------------------------- playlist and playback

    public void addResourcesToPlaylist(String playerId, ResourceConfigurationInterface... resources) throws UVPAPIException {
        // Resources are mapped and added one at a time, so when one fails, those before it stay in
        // the playlist.
        try {
            for (ResourceConfigurationInterface resource : resources) {
                ResourceConfiguration configuration = ResourceConfigurationMapper.getInstance().map(resource);
                // A configuration the mapper cannot handle stops the loop with "Invalid API
                // Parameters".
                if (configuration == null) {
                    throw new UVPAPIException("Invalid API Parameters", "Unsupported resource configuration");
                }
                if (configuration.getContext() != null) {
                    // The application context is stored, so no activity is kept referenced; a
                    // later resource with a context overwrites it.
                    ObjectStore.getInstance().put(key("AVIA.context_", playerId), configuration.getContext().getApplicationContext());
                }
                PlaybackManager.getInstance().add(playerId, configuration);
            }
        } catch (UVPAPIException e) {
            // A UVPAPIException passes through unchanged, and any other exception is wrapped, so
            // callers only ever see UVPAPIException.
            throw e;
        } catch (Exception e) {
            throw new UVPAPIException(e);
        }
    }

    public int getPlaylistCount(String playerId) {
        List<ResourceConfiguration> all = PlaybackManager.getInstance().getAll(playerId);
        // A missing playlist counts as 0.
        return all != null ? all.size() : 0;
    }

    public void clearResourcesFromPlaylist(String playerId) {
        PlaybackManager.getInstance().clear(playerId);
    }

    /** Starts the next resource of the playlist; a surface set on it makes an inline player. */
    public boolean playResources(String playerId) throws UVPAPIException {
        return PlaybackManager.getInstance().startPlayback(playerId, true);
    }

    public ResourceConfiguration getPlaybackResource(String playerId) {
        return PlaybackManager.getInstance().getPlayListResource(playerId);
    }

    public long getResourceProviderLoadTime(String playerId) {
        return PlaybackManager.getInstance().getStartTime(playerId);
    }

    /** Binds the player id to a view: the player is made when the resource starts. */
    public void createInlinePlayer(String playerId, View videoView) throws UVPAPIException {
        // Only SurfaceView and TextureView are accepted; any other view, and null, is rejected
        // before anything is stored.
        if (!(videoView instanceof SurfaceView) && !(videoView instanceof TextureView)) {
            throw new UVPAPIException("Invalid API Parameters", "Render Surface Not Supported");
        }
        ObjectStore.getInstance().put(key("AVIA.context_", playerId), videoView.getContext().getApplicationContext());
        // The surface record pairs the view with a new UVPInline, which later makes the player for
        // this id; a second call replaces the earlier record.
        ObjectStore.getInstance().put(key("AVIA.playerSurface_", playerId), new VideoPlayer.PlayerSurface(new UVPInline(), videoView));
        Util.deriveAdContainer(playerId, videoView);
    }

    public void setVideoSurface(String playerId, View videoView) throws UVPAPIException {
        createInlinePlayer(playerId, videoView);
        // Binds the view exactly as createInlinePlayer does, then drops the separate set-surface
        // entry for the id.
        ObjectStore.getInstance().remove(key("AVIA.setVideoSurface_", playerId));
    }

    public View getVideoView(String playerId) {
        Object surface = ObjectStore.getInstance().get(key("AVIA.playerSurface_", playerId));
        // Null when no surface was bound or after destroyInlinePlayer removed it.
        return surface instanceof VideoPlayer.PlayerSurface ? ((VideoPlayer.PlayerSurface) surface).getVideoSurface() : null;
    }

    public void resumeInlinePlayer(String playerId) {
        Object surface = ObjectStore.getInstance().get(key("AVIA.playerSurface_", playerId));
        // Through UVPInline, a new player is made only when the current one is missing or
        // released; a live player is left alone.
        if (surface instanceof VideoPlayer.PlayerSurface) {
            ((VideoPlayer.PlayerSurface) surface).getUvpInlineInterface().resumeInstance(playerId);
        }
    }

    public void resetInlinePlayer(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        if (videoPlayer != null) {
            videoPlayer.resetPlayer();
        }
    }

    public void destroyInlinePlayer(String playerId) {
        // Playback is stopped through PlaybackManager before the surface record goes, so a later
        // resumeInlinePlayer finds nothing to resume.
        PlaybackManager.getInstance().stop(playerId);
        ObjectStore.getInstance().remove(key("AVIA.playerSurface_", playerId));
    }

    public void destroyAndUnloadInlinePlayer(String playerId) throws UVPAPIException {
        destroyInlinePlayer(playerId);
        // The player is stopped first; unload then drops the id's playback, event, tracker and
        // tracking references.
        unload(playerId);
    }

    public void destroy(String playerId) {
        Util.destroy(playerId, true);
    }

    public void unload(String playerId) throws UVPAPIException {
        // Clears the id from each registry in turn; this singleton's own maps (extra values,
        // callbacks, ad parameters) are left as they are.
        PlaybackManager.getInstance().removeReferences(playerId);
        EventDistributor.getInstance().cleanup(playerId);
        TrackerManager.getInstance().removeReferences(playerId);
        TrackingConfig.getInstance().unload(playerId);
    }

    public boolean isPlayerActive(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        // A defined but released player counts as inactive here, while isPlayerDefined still
        // counts it.
        return videoPlayer != null && !videoPlayer.isReleased();
    }

    public boolean isPlayerDefined(String playerId) {
        return Util.getPlayer(playerId) != null;
    }

    public SimpleExoPlayer getInternalPlayer(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        return videoPlayer != null ? videoPlayer.getInternalPlayer() : null;
    }

    public VideoPlayer.VideoData getVideoData(String playerId) {
        return Util.getVideoData(playerId);
    }

    public void play(String playerId, boolean userRequest) throws UVPAPIException {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        if (videoPlayer == null) {
            // Not made yet: the provider starts it as soon as it is.
            ObjectStore.getInstance().put(key("AVIA.pendingPlay_", playerId), true);
            return;
        }
        ResourceProviderInterface provider = provider(playerId);
        // A paused provider is resumed before the player is told to play, so both continue
        // together.
        if (provider != null && provider.isPaused()) {
            provider.resume();
        }
        videoPlayer.setPlayWhenReady(true, userRequest);
    }

    public void pause(String playerId, boolean userRequest) throws UVPAPIException {
        // The provider is paused first; with no player, player() then throws "Invalid Player".
        ResourceProviderInterface provider = provider(playerId);
        if (provider != null) {
            provider.pause();
        }
        player(playerId).setPlayWhenReady(false, userRequest);
    }

    public void stop(String playerId, boolean sendNotification) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        // Without a player there is nothing to stop, and no error is raised.
        if (videoPlayer != null) {
            videoPlayer.stop(sendNotification);
        }
    }

    public boolean isPlaying(String playerId) throws UVPAPIException {
        // A session whose player is not made yet is not playing (the app asks before its first play).
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public void seekTo(String playerId, long position, boolean userRequest) throws UVPAPIException {
        // Called only so that a missing player throws; the seek itself runs through
        // Util.seekToInternal.
        player(playerId);
        Util.seekToInternal(playerId, position, userRequest);
    }

    public void seekToLive(String playerId, boolean userRequest) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        if (videoPlayer != null) {
            videoPlayer.seekToDefault();
        }
    }

    public boolean isSeekable(String playerId) {
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        // On-demand content is seekable, a live stream only when Util.isDVR agrees, and missing
        // video data is not seekable.
        return videoData != null && (!videoData.getLiveFlag() || Util.isDVR(playerId));
    }

    public long getPosition(String playerId) throws UVPAPIException {
        return player(playerId).getCurrentPosition();
    }

    public long getPlayerPosition(String playerId) {
        return Util.getPlayerPosition(playerId);
    }

    public long getDuration(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        // 0 without a player.
        return videoPlayer != null ? videoPlayer.getDuration() : 0;
    }

    public long getContentPosition(String playerId) {
        // The provider's content position takes precedence; without a provider the player's
        // position is used, or 0.
        ResourceProviderInterface provider = provider(playerId);
        if (provider != null) {
            return provider.getContentPosition();
        }
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
    }

    public long getContentDuration(String playerId) throws UVPAPIException {
        ResourceProviderInterface provider = provider(playerId);
        // Without a provider this needs a player and throws when there is none.
        return provider != null ? provider.getContentDuration() : player(playerId).getDuration();
    }

    /** Where playback is now, as progress events carry it: the session's, the content's and, in an ad, the ad's position. */
    public PlaybackPosition getPlaybackPosition(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        ResourceProviderInterface provider = provider(playerId);
        // Assembled from separate queries; with no player or provider, positions fall back to 0
        // and durations to the session duration.
        PlaybackPosition position = new PlaybackPosition();
        position.setAbsolutePosition(videoPlayer != null ? videoPlayer.getCurrentPosition() : 0);
        position.setAbsoluteDuration(getDuration(playerId));
        position.setContentPosition(getContentPosition(playerId));
        // Without a provider, the content duration equals the whole session's duration.
        position.setContentDuration(provider != null ? provider.getContentDuration() : getDuration(playerId));
        position.setInAd(isInAd(playerId));
        position.setInAdPod(isInAdPod(playerId));
        position.setSSAI(isSSAI(playerId));
        // Ad position and duration are filled only in an ad with a provider; otherwise they keep
        // PlaybackPosition's defaults.
        if (provider != null && position.isInAd()) {
            position.setAdPosition(provider.getAdPosition());
            position.setAdDuration(provider.getAdDuration());
        }
        position.setLive(isLive(playerId));
        position.setDVR(isDVR(playerId));
        position.setAtLiveEdge(isAtLiveEdge(playerId));
        return position;
    }

    public long getTimer(String playerId) {
        // Returns the same value as getPlayerPosition.
        return Util.getPlayerPosition(playerId);
    }

    public int getBufferPercentage(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        return videoPlayer != null ? videoPlayer.getBufferPercentage() : 0;
    }

    public boolean isLive(String playerId) {
        return isLiveVideo(playerId);
    }

    public boolean isDVR(String playerId) {
        return Util.isDVR(playerId);
    }

    public boolean isAtLiveEdge(String playerId) {
        return Util.isAtLiveEdge(playerId);
    }

    public boolean isBackgrounded(String playerId) {
        return Util.isBackgrounded(playerId);
    }

    public void setBackground(String playerId, boolean background, boolean userRequest) throws UVPAPIException {
        player(playerId).setBackgrounded(background, true);
    }

    public boolean isCasting(String playerId) {
        return false;
    }

    public boolean isLocalAsset(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        return videoPlayer != null && videoPlayer.isLocalAsset();
    }

    public boolean isOfflinePlayback(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        return videoPlayer != null && videoPlayer.isOfflinePlayback();
    }

    public boolean isVR360(String playerId) {
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        return videoData != null && videoData.isVR360();
    }

    public void setID3Events(String playerId, boolean enabled) {
        ObjectStore.getInstance().put(key("AVIA.id3Events_", playerId), enabled);
    }

    public boolean isAutoPlay(String playerId) {
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        return videoData != null && videoData.isAutoPlay();
    }

    public void setFullScreen(String playerId, boolean fullScreen, boolean userRequest) {
        // Only records the flag; no view is resized here.
        ObjectStore.getInstance().put(key("AVIA.fullScreen_", playerId), fullScreen);
    }

    // ---------------------------------------------------------------- volume

    public void setVolume(String playerId, float left, float right) throws UVPAPIException {
        // The player is changed first; the left level is then stored truncated to an int.
        player(playerId).setVolume(left, right);
        ObjectStore.getInstance().put(key("AVIA.volumeLevel_", playerId), (int) left);
    }

    public int getVolume(String playerId) throws UVPAPIException {
        player(playerId);
        Object level = ObjectStore.getInstance().get(key("AVIA.volumeLevel_", playerId));
        // 100 when no level has been stored.
        return level instanceof Integer ? (Integer) level : 100;
    }

    public void setMute(String playerId, boolean mute, boolean userRequest) throws UVPAPIException {
        ObjectStore.getInstance().put(key("AVIA.mute_", playerId), mute);
        Object stored = ObjectStore.getInstance().get(key("AVIA.volumeLevel_", playerId));
        // Muting uses level 0; unmuting restores the stored level, or 100 when none was stored.
        float level = mute ? 0f : (stored instanceof Integer ? (Integer) stored : 100);
        // Like isMuted, the flag is kept for a session whose player is not made yet (the home preview mutes first).
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        if (videoPlayer != null) {
            videoPlayer.setVolume(level, level);
        }
    }

    public boolean isMuted(String playerId) throws UVPAPIException {
        // The mute flag is kept per session, so it is answered before the session's first player too.
        Object flag = ObjectStore.getInstance().get(key("AVIA.mute_", playerId));
        // False when unset or when the entry is not a Boolean.
        return flag instanceof Boolean && (Boolean) flag;
    }

    // ---------------------------------------------------------------- tracks and captions

    public int getAudioTrackCount(String playerId) {
        return trackCount(playerId, VideoPlayer.TYPE_AUDIO);
    }

    public TrackFormat getAudioTrackFormat(String playerId, int index) throws UVPAPIException {
        return trackFormat(playerId, VideoPlayer.TYPE_AUDIO, index);
    }

    public int getVideoTrackCount(String playerId) {
        return trackCount(playerId, VideoPlayer.TYPE_VIDEO);
    }

    public TrackFormat getVideoTrackFormat(String playerId, int index) throws UVPAPIException {
        return trackFormat(playerId, VideoPlayer.TYPE_VIDEO, index);
    }

    public int getClosedCaptionTrackCount(String playerId) {
        return trackCount(playerId, VideoPlayer.TYPE_CC);
    }

    public TrackFormat getClosedCaptionTrackFormat(String playerId, int index) throws UVPAPIException {
        return trackFormat(playerId, VideoPlayer.TYPE_CC, index);
    }

    public List<TrackFormat> getClosedCaptionLanguages(String playerId) throws UVPAPIException {
        List<TrackFormat> formats = new ArrayList<>();
        // Formats that map to null are skipped, so the list can be shorter than the track count.
        int count = getClosedCaptionTrackCount(playerId);
        for (int i = 0; i < count; i++) {
            TrackFormat format = getClosedCaptionTrackFormat(playerId, i);
            if (format != null) {
                formats.add(format);
            }
        }
        return formats;
    }

    public boolean hasCaptions(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        return videoPlayer != null && videoPlayer.hasCaptionsAvailable();
    }

    public boolean isCaptionsEnabled(String playerId) {
        // Enabled means a caption language is stored, even when no listed track matched it.
        return getClosedCaptionSelected(playerId) != null;
    }

    public int getSelectedTrack(String playerId, int trackType) {
        // Keys join the id and the track type, e.g. "AVIA.selectedTrack_p1_" plus the type's
        // value; -1 when nothing was recorded.
        Object index = ObjectStore.getInstance().get(Util.concatenate("AVIA.selectedTrack_", playerId, "_", trackType));
        return index instanceof Integer ? (Integer) index : -1;
    }

    public void setAudioTrack(String playerId, int index, boolean userCritical) throws UVPAPIException {
        // The index is recorded only after the player accepts it, since player() throws otherwise.
        player(playerId).setSelectedTrack(VideoPlayer.TYPE_AUDIO, index, userCritical);
        ObjectStore.getInstance().put(Util.concatenate("AVIA.selectedTrack_", playerId, "_", VideoPlayer.TYPE_AUDIO), index);
    }

    /** Shows the captions of the given language; null switches captions off. */
    public void setClosedCaptionSelected(String playerId, String language) throws UVPAPIException {
        VideoPlayer videoPlayer = player(playerId);
        // -1 means no track, and it is also what an unmatched language ends with.
        int selected = -1;
        if (language != null) {
            int count = getClosedCaptionTrackCount(playerId);
            for (int i = 0; i < count; i++) {
                TrackFormat format = getClosedCaptionTrackFormat(playerId, i);
                // Languages are compared ignoring case, and the first match wins.
                if (format != null && language.equalsIgnoreCase(format.getLanguage())) {
                    selected = i;
                    break;
                }
            }
        }
        // Applied even when nothing matched, so an unmatched language passes -1 here.
        videoPlayer.setSelectedTrack(VideoPlayer.TYPE_CC, selected, true);
        ObjectStore.getInstance().put(Util.concatenate("AVIA.selectedTrack_", playerId, "_", VideoPlayer.TYPE_CC), selected);
        // The player loads the language's captions when ready: its listed track, or the resource's side-loaded file,
        // which is listed only once loaded.
        if (language != null) {
            ObjectStore.getInstance().put(key("AVIA.ccLanguage_", playerId), language);
        } else {
            ObjectStore.getInstance().remove(key("AVIA.ccLanguage_", playerId));
        }
    }

    public String getClosedCaptionSelected(String playerId) {
        // Null once captions are switched off, because the null branch below removes the entry.
        return (String) ObjectStore.getInstance().get(key("AVIA.ccLanguage_", playerId));
    }

    public boolean hasSeekThumbnails(String playerId) {
        return Util.getThumbnailCount(playerId) > 0;
    }

    public Thumbnail getThumbnail(String playerId, long position) {
        Object thumbnails = ObjectStore.getInstance().get(key("AVIA.thumbnails_", playerId));
        // Picks, among the thumbnails at or before the position, the one with the greatest
        // position, whatever the map's order. With thumbnails at 0, 10000 and 20000 ms, position
        // 15000 gets the 10000 one; if none is at or before the position, the result is null.
        if (thumbnails instanceof Map) {
            Thumbnail best = null;
            for (Object t : ((Map<?, ?>) thumbnails).values()) {
                Thumbnail thumbnail = (Thumbnail) t;
                if (thumbnail.getPosition() <= position && (best == null || thumbnail.getPosition() > best.getPosition())) {
                    best = thumbnail;
                }
            }
            return best;
        }
        return null;
    }

    // ---------------------------------------------------------------- ads

    public boolean hasAdSupport() {
        return true;
    }

    public List<VideoAd> getAds(String playerId) throws UVPAPIException {
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        // A new empty list when there is no video data.
        return videoData != null ? videoData.getAdList() : new ArrayList<VideoAd>();
    }

    public VideoAd getCurrentAd(String playerId) {
        VideoPlayer videoPlayer = Util.getPlayer(playerId);
        // Null outside an ad, even when the player holds an ad object.
        return videoPlayer != null && isInAd(playerId) ? videoPlayer.getAd() : null;
    }

    public boolean isInAd(String playerId) {
        ResourceProviderInterface provider = provider(playerId);
        return provider != null && provider.isInAd();
    }

    public boolean isInAdPod(String playerId) {
        ResourceProviderInterface provider = provider(playerId);
        return provider != null && provider.isInAdPod();
    }

    public boolean isSSAI(String playerId) {
        ResourceProviderInterface provider = provider(playerId);
        return provider != null && provider.isSSAI();
    }

    public void incrementAdCount(String playerId) {
        Util.incrementAdCount(playerId);
    }

    public VideoAd getVastAd(String playerId, String adUrl, long adDuration) {
        return Util.getVastAd(playerId, adUrl);
    }

    public void playInnovid(String playerId, VideoAd videoAd) throws UVPAPIException {
        ObjectStore.getInstance().put(key("AVIA.innovidAd_", playerId), videoAd);
    }

    public void stopInnovid(String playerId) throws UVPAPIException {
        ObjectStore.getInstance().remove(key("AVIA.innovidAd_", playerId));
    }

    // ---------------------------------------------------------------- previews

    /** Plays a short preview (no ads, no trackers) of the URL on the view. */
    public void playPreview(final String previewId, final String url, final View view, Map<String, String> headers,
                            boolean muted, boolean loop, final boolean hideOnComplete, final PreviewInterface callback) {
        // Any preview already under this id is stopped and released first, so one id never drives
        // two players.
        stopPreview(previewId);
        Context context = view.getContext().getApplicationContext();
        // Each preview gets its own ExoPlayer with PreviewLoadControl, apart from the id's
        // VideoPlayer and PlaybackManager.
        final SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).setLoadControl(new PreviewLoadControl()).build();
        if (view instanceof TextureView) {
            player.setVideoTextureView((TextureView) view);
        } else if (view instanceof SurfaceView) {
            player.setVideoSurfaceView((SurfaceView) view);
        }
        // Volume is either 0 or full, with no level in between.
        player.setVolume(muted ? 0f : 1f);
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        // When given, the headers go out as default request properties on every request for the
        // stream.
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context));
        if (headers != null) {
            http.setDefaultRequestProperties(headers);
        }
        MediaItem item = MediaItem.fromUri(url);
        int type = Util.getContentType(url);
        // A type of 1 builds an HLS source, 0 a DASH source, and any other value a progressive
        // one.
        MediaSource source = type == 1 ? new HlsMediaSource.Factory(http).createMediaSource(item)
                : type == 0 ? new DashMediaSource.Factory(http).createMediaSource(item)
                : new ProgressiveMediaSource.Factory(http).createMediaSource(item);
        // The record is built before the listener, so the first-frame callback can mark it
        // rendered.
        final PreviewPlayer preview = new PreviewPlayer(previewId, player, callback, url, view, null);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (callback != null) {
                    // Reported on every state change: true only for READY, false for idle,
                    // buffering and ended.
                    callback.onStateChanged(previewId, state == Player.STATE_READY);
                }
                // With loop on, REPEAT_MODE_ALL keeps playback from reaching ENDED, so completion
                // and hiding happen only for non-looping previews.
                if (state == Player.STATE_ENDED) {
                    if (hideOnComplete) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    if (callback != null) {
                        callback.onCompleted(previewId);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (callback != null) {
                    // The error is wrapped in PlaybackException; the player is not released here,
                    // which is left to stopPreview.
                    callback.onError(previewId, new PlaybackException("Preview Error", error));
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                // Marks the preview record rendered before the callback runs.
                preview.setRendered(true);
                if (callback != null) {
                    callback.onRendered(previewId);
                }
            }
        });
        // Playback is requested at once and starts as soon as enough is buffered.
        player.setMediaSource(source);
        player.prepare();
        player.setPlayWhenReady(true);
        synchronized (previews) {
            // Registered so that isPreviewPlaying and stopPreview can find it by id.
            previews.put(previewId, preview);
        }
        if (callback != null) {
            // onStarted fires once playback is requested, not when the first frame shows;
            // onRendered reports that.
            callback.onStarted(previewId);
        }
        preview.runEventLoop();
    }

    public boolean isPreviewPlaying(String previewId) {
        PreviewPlayer preview;
        synchronized (previews) {
            preview = previews.get(previewId);
        }
        // Playing means play was requested and the stream has not ended, so buffering still
        // counts.
        return preview != null && preview.getPlayer().getPlayWhenReady()
                && preview.getPlayer().getPlaybackState() != Player.STATE_ENDED;
    }

    public void stopPreview(String previewId) {
        PreviewPlayer preview;
        synchronized (previews) {
            // Removed under the lock and released outside it; an unknown id does nothing.
            preview = previews.remove(previewId);
        }
        if (preview != null) {
            preview.stopEventLoop();
            // A released ExoPlayer cannot be reused, so the next playPreview builds a fresh one.
            preview.getPlayer().release();
        }
    }

    // ---------------------------------------------------------------- tracking

    public void loadTrackingConfiguration(String url, Context context, boolean async, Map<String, String> headers) {
        loadTrackingConfiguration(GLOBAL, url, context, async, headers);
    }

    public void loadTrackingConfiguration(final String playerId, final String url, final Context context, boolean async,
                                          final Map<String, String> headers) {
        // The context is stored on the calling thread before loading, so it is present even when
        // the load runs later on another thread.
        ObjectStore.getInstance().put(key("AVIA.context_", playerId), context.getApplicationContext());
        Runnable load = new Runnable() {
            @Override
            public void run() {
                TrackingConfig.getInstance().loadTrackingConfiguration(playerId, url, context, headers);
            }
        };
        if (async) {
            // With async true, each call starts its own named thread and returns at once; anything
            // the load throws stays on that thread.
            new Thread(load, "AVIA.trackingConfiguration").start();
        } else {
            load.run();
        }
    }

    public void processTrackingConfiguration(String playerId, String module, Map<String, Object> contextMap,
                                             Map<String, Object> configMap, Map<String, Object> dataMap) {
        try {
            // Exceptions are logged and swallowed, so the caller gets no error.
            TrackingConfig.getInstance().process(playerId, module, contextMap, configMap, dataMap);
        } catch (Exception e) {
            AviaLog.e("Tracking configuration not processed for " + module, e);
        }
    }

    public Value getTrackingConfigurationValue(String playerId, String module, String key) {
        return getTrackingConfigurationValue(playerId, module, key, null, false);
    }

    public Value getTrackingConfigurationValue(String playerId, String module, String key, Object defaultValue) {
        return getTrackingConfigurationValue(playerId, module, key, defaultValue, false);
    }

    public Value getTrackingConfigurationValue(String playerId, String module, String key, Object defaultValue, boolean escape) {
        try {
            Value value = TrackingConfig.getInstance().getValue(playerId, module, key, defaultValue, escape);
            // A null or failed lookup falls back to a Value of the default, typed by its class:
            // default 5 gives TYPE_INTEGER and null gives TYPE_OTHER.
            return value != null ? value : new Value(defaultValue);
        } catch (Exception e) {
            return new Value(defaultValue);
        }
    }

    public List<String> getTrackingConfigurationKeys(String playerId, String module, String section) {
        List<String> keys = TrackingConfig.getInstance().getKeys(playerId, module, section);
        // Never null: an empty list stands in when there are no keys.
        return keys != null ? keys : new ArrayList<String>();
    }

    public void enableDebugForTrackers(String... modules) {
        // Module names accumulate and duplicates stay; nothing here removes them.
        trackerDebug.addAll(Arrays.asList(modules));
    }

    public boolean isTrackerDebugEnabled(String module) {
        return trackerDebug.contains(module);
    }

    /** Loads the trackers the tracking configuration enables for the player, with these parameters, and starts them (event 23/1). */
    public void initializeTrackers(String playerId, Context context, Map<String, Object> params) {
        // The context is stored, then the trackers are initialized and started within this one
        // call.
        ObjectStore.getInstance().put(key("AVIA.context_", playerId), context.getApplicationContext());
        TrackerManager.getInstance().initialize(playerId, context, null, params);
        TrackerManager.getInstance().startAll(playerId);
    }

    /** Names the tracker classes (tracker name to class name) used for the player. */
    public void enableTrackers(String playerId, Map<String, String> trackers) {
        // Writes the same key as setTrackingClassMapping, but a copy; whichever runs last wins.
        ObjectStore.getInstance().put(key("AVIA.trackingClassMap_", playerId), new HashMap<>(trackers));
    }

    public void updateTrackerParameters(String playerId, Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Only entries whose value is a Map apply, each as the parameters of the tracker its
            // key names; for example, {"t1": {...}, "x": 5} skips "x".
            if (entry.getValue() instanceof Map) {
                TrackerManager.getInstance().setParameters(playerId, entry.getKey(), (Map<String, Object>) entry.getValue());
            }
        }
    }

    public void clearTrackerParameters(String playerId, String tracker) {
        TrackerManager.getInstance().clearParameters(playerId, tracker);
    }

    /** Initializes (with the player's id and context) and starts the player's trackers. */
    public void startTrackers(String playerId) {
        // Uses the context stored under the player's id, with no module passed.
        TrackerManager.getInstance().initializeTrackers(playerId, Util.getContext(playerId), null);
    }

    public void stopTrackers(String playerId) {
        TrackerManager.getInstance().stopAll(playerId);
    }

    public void disableTracker(String playerId, Tracker.Module module) {
        // The same call as startTrackers, but with the module passed in place of null.
        TrackerManager.getInstance().initializeTrackers(playerId, Util.getContext(playerId), module);
    }

    /** Sends the user state change as the trackers read it: event 51 with the state mapped to on or off. */
    public void sendStateChange(String playerId, String state, boolean on) {
        UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_USER_STATE);
        // A one-entry immutable map: state "captions" with on true gives {captions=true}.
        Map<String, Boolean> stateMap = Collections.singletonMap(state, on);
        event.setData(Util.getInternalMethodKeyTag(), () -> stateMap);
        Util.sendEventNotification(event);
    }

    public String getStreamId(String playerId) {
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        // Null without video data.
        return videoData != null ? videoData.getContentExternalId() : null;
    }
}
