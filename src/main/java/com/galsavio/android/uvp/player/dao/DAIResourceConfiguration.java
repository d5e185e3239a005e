/*
 * Resource configuration for dynamic ad insertion streams. It adds its own metadata key constants
 * to those of BaseResourceConfiguration and, on construction, stores the given id and sets
 * provider to 4. Values for these keys go through the inherited setMetadata and getMetadata, where
 * null deletes a key.
 */
package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/** Dynamic Ad Insertion (DAI) stream Resource Configuration Object */
public final class DAIResourceConfiguration extends BaseResourceConfiguration {

  public static final int             AD_HOLIDAY = 661;
  public static final int             AD_PARAMS = 622;
  public static final int             AD_UI_CONTAINER = 631;
  public static final int             AD_UI_OVERLAYS = 635;
  public static final int             API_KEY = 201;
  public static final int             AUTH_TOKEN = 651;
  public static final int             CONTENT_TYPE = 646;
  /**
   * CONTENT_TYPE_HLS is 0 and CONTENT_TYPE_DASH is 1, the reverse of ContentType.TYPE_DASH 0 and
   * TYPE_HLS 1, so numbers from one set cannot stand in for the other.
   */
  public static final int             CONTENT_TYPE_DASH = 1;
  public static final int             CONTENT_TYPE_HLS = 0;
  public static final int             CUSTOM_AD_UI = 660;
  public static final int             CUSTOM_PARAMS   = 601;
  public static final int             DAI_ID = 102;
  public static final int             DISABLE_POSTROLL = 613;
  public static final int             ENABLE_NONCE = 679;
  public static final int             FALLBACK_URL = 620;
  public static final int             HAS_PROMO = 667;
  public static final int             MPX_ID = 101;
  public static final int             OMID_AD = 630;
  public static final int             PLATFORM_URL = 202;
  public static final int             PLAY_PREROLL = 602;
  public static final int             P_ID = 100;
  public static final int             STREAM_ACTIVITY_MONITOR_ID = 639;
  public static final int             VIDEO_SOURCE_ID = 111;

  // Default constructor
  public DAIResourceConfiguration(Context context, long id) {
    super(context);

    // Set Resource Configuration object data
    setId(id);
    setProvider(4);
  }
}
