/*
 * Base for resource configurations: holds an id, a provider number, several flags, an Android
 * Context, a player View and a map of metadata values keyed by the int constants declared here.
 * Subclass constructors call the protected constructor with a Context and then call setId and
 * setProvider, as DAIResourceConfiguration does with provider 4. Metadata is written through
 * setMetadata, where null deletes the key, and read through getMetadata or the key snapshot from
 * getMetadataKeys. clear drops the Context, the View and all metadata but leaves id, provider and
 * the flags as they were.
 */
package com.galsavio.android.uvp.player.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Base Resource Configuration Object */
public abstract class BaseResourceConfiguration implements ResourceConfigurationInterface {

  /**
   * Used as keys into metadataMap. The map accepts any Integer, so nothing ties a stored value to
   * one of these names or checks its type.
   */
  public static final int             APP_SECTION = 305;
  public static final int             AUTO_PLAY = 611;
  public static final int             AUTO_RELOAD = 632;
  public static final int             AUTO_RELOAD_INTERVAL = 633;
  public static final int             CDN_CHECK = 634;
  public static final int             CHILD_PROTECTION = 669;
  public static final int             CLEAR_LAST_VIDEO_FRAME = 614;
  public static final int             CLOSED_CAPTION_LANGUAGE = 105;
  public static final int             CLOSED_CAPTION_URL = 104;
  public static final int             CONNECTION_TYPE = 500;
  public static final int             CONNECTION_TYPE_CELLULAR = 504;
  public static final int             CONNECTION_TYPE_NONE = 501;
  public static final int             CONNECTION_TYPE_WIFI = 503;
  public static final int             CONNECTION_TYPE_WIRED = 502;
  public static final int             DISABLED_TRACKERS = 668;
  public static final int             DISABLE_INNOVID_INTERACTIVITY = 659;
  public static final int             DISABLE_MANIFEST_CACHE = 643;
  public static final int             DISABLE_NON_EMBEDDED_CAPTIONS_FROM_LIVE = 666;
  public static final int             DISABLE_PREMIUM_AUDIO = 641;
  public static final int             DISABLE_PREMIUM_AUDIO_FOR_ADS = 642;
  public static final int             DRM_HEADERS = 606;
  public static final int             DRM_KEY_ROTATION = 647;
  public static final int             DRM_PARAMS = 605;
  public static final int             DRM_TYPE = 604;
  public static final int             DRM_TYPE_CLEARKEY = 3;
  public static final int             DRM_TYPE_PLAYREADY = 2;
  public static final int             DRM_TYPE_STANDARD = 0;
  public static final int             DRM_TYPE_WIDEVINE = 1;
  public static final int             DRM_TYPE_WIDEVINE_HDCP_LEVEL = 102;
  public static final int             DRM_TYPE_WIDEVINE_MAX_HDCP_LEVEL = 103;
  public static final int             DRM_TYPE_WIDEVINE_SECURITY_LEVEL = 101;
  public static final int             DRM_URL = 603;
  public static final int             DVR = 650;
  public static final int             ENABLE_CUSTOM_PLAYER = 640;
  public static final int             ENABLE_EMBEDDED_CAPTIONS_FOR_NON_LIVE = 658;
  public static final int             ENABLE_FREEWHEEL_MODE = 664;
  public static final int             ENABLE_LARGE_SEEK_THUMBNAIL = 662;
  public static final int             ENABLE_PRIVACY = 648;
  public static final int             ENABLE_SEEK_THUMBNAILS = 645;
  public static final int             EXTERNAL_DOWNLOADER = 626;
  public static final int             FALLBACK_DRM_HEADERS = 657;
  public static final int             FALLBACK_DRM_PARAMS = 656;
  public static final int             FALLBACK_DRM_TYPE = 655;
  public static final int             FALLBACK_DRM_URL = 654;
  public static final int             HDR_FILTER = 653;
  public static final int             ID = 110;
  public static final int             LIMIT_PREMIUM_AUDIO = 663;
  public static final int             MOBILE = 644;
  public static final int             NAME = 107;
  public static final int             NETWORK = 304;
  public static final int             OFFLINE_DOWNLOAD = 616;
  public static final int             OFFLINE_PLAYBACK = 615;
  public static final int             ONLINE_DRM_KEYS = 623;
  public static final int             PARTNER = 300;
  public static final int             PPID = 109;
  public static final int             RESUME_POSITION = 607;
  public static final int             RETAIN_TRACKING_SESSION = 665;
  public static final int             SEEK_THUMBNAIL_URL = 649;
  public static final int             SUBSCRIPTION_LEVEL = 301;
  public static final int             SUBSCRIPTION_STATUS = 302;
  public static final int             TITLE = 106;
  public static final int             USER_ID = 303;
  public static final int             VIDEO_TYPE = 402;
  public static final int             VOLUME_MUTE = 401;
  public static final int             VR360_3D = 900;
  private long                        id;
  /**
   * localAssetFlag, playedFlag and vr360Flag start false and change only through their setters;
   * clear does not reset them.
   */
  private boolean                     localAssetFlag;
  private boolean                     playedFlag;
  private int                         provider;
  /**
   * HashMap keyed by Integer with Object values, so readers of getMetadata must cast to the type
   * the writer stored.
   */
  private final Map<Integer, Object>  metadataMap; // associated metadata
  /**
   * Held as a strong reference until clear or setContext(null) runs.
   */
  private Context context;
  private View                        playerSurface;
  private boolean                     vr360Flag;

  // Default constructor
  @SuppressLint("UseSparseArrays")
  protected BaseResourceConfiguration(Context context) {
    // Set Object data
    this.context = context;

    // Instantiate objects
    this.metadataMap = new HashMap<>();
  }

  /**
   * After clear, getContext and getVideoSurface return null until setContext or setVideoSurface is
   * called again.
   */
  public void clear() {
    // Set objects to null
    this.context = null;
    this.playerSurface = null;

    // Clear Map
    metadataMap.clear();
  }

  public Context getContext() {
    return context;
  }

  public long getId() {
    return id;
  }

  @Override
  public Object getMetadata(Integer index) {
    return metadataMap.get(index);
  }

  public List<Integer> getMetadataKeys() {
    // Copies the key set into a new list, so callers can iterate or change it without touching the
    // map. The order follows HashMap iteration, not insertion.
    return new ArrayList<>(metadataMap.keySet());
  }

  public int getProvider() {
    return provider;
  }

  @Override
  public View getVideoSurface() {
    return playerSurface;
  }

  public boolean isLocalAsset() {
    return localAssetFlag;
  }

  public boolean isPlayed() {
    return playedFlag;
  }

  public boolean isVr360() {
    return vr360Flag;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * Protected, so only subclasses and classes in this package can set the id, as the subclass
   * constructors do right after super.
   */
  protected void setId(long id) {
    this.id = id;
  }

  public void setLocalAssetFlag(boolean localAssetFlag) {
    this.localAssetFlag = localAssetFlag;
  }

  @Override
  public void setMetadata(Integer index, Object value) {
    // Null removes the key instead of storing it, so a null from getMetadata means the key is
    // absent. ApplicationData's setters differ here: they ignore null.
    if (value != null) {
      metadataMap.put(index, value);
    } else {
      metadataMap.remove(index);
    }
  }

  public void setPlayed(boolean changePlayedFlag) {
    playedFlag = changePlayedFlag;
  }

  @Override
  public void setProvider(int changeProvider) {
    provider = changeProvider;
  }

  @Override
  public void setVideoSurface(View surface) {
    this.playerSurface = surface;
  }

  public void setVr360(boolean vr360Flag) {
    this.vr360Flag = vr360Flag;
  }
}
