/*
 * Collects application-level metadata in two maps: string values under the int keys declared here,
 * and arbitrary objects under caller-chosen string keys. Setters skip null values, so a key once
 * set cannot be cleared through them. The map getters hand back the same map instances, so callers
 * can read or change the stored entries directly.
 */
package com.galsavio.android.uvp.player.dao;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/** This object stores the application data */
public final class ApplicationData {
  public static final int             APP_ID          = 114;
  public static final int             APP_NAME        = 116;
  public static final int             APP_VERSION     = 115;
  public static final int             CPU_TYPE        = 109;
  public static final int             CUSTOM_PARAMS   = 103;
  public static final int             DEVICE_ID       = 105;
  public static final int             DEVICE_TYPE     = 106;
  public static final int             OS_TYPE         = 107;
  public static final int             OS_VERSION      = 108;
  public static final int             PARTNER         = 100;
  public static final int             PPID            = 102;
  public static final int             SCREEN_SIZE     = 110;
  public static final int             SITE_ID         = 101;
  public static final int             TRACKING_OPT_OUT = 111;
  /**
   * Keyed by the int constants above; as a HashMap its iteration order is not the order of
   * insertion.
   */
  private final Map<Integer, String>  metadata        = new HashMap<>();
  /**
   * Because nulls are never stored, a null from getCustomMetadata(key) means the key is absent.
   * Values are Objects, so readers must cast to whatever type the writer stored.
   */
  private final Map<String, Object>   customMetadata  = new HashMap<>();

  // Default Constructor
  @SuppressLint("UseSparseArrays")
  public ApplicationData() {
    super();
  }

  public Object getCustomMetadata(String key) {
    return customMetadata.get(key);
  }

  public Map<String, Object> getCustomMetadata() {
    return customMetadata;
  }

  public String getMetadata(Integer index) {
    return metadata.get(index);
  }

  public Map<Integer, String> getMetadata() {
    return metadata;
  }

  public void setCustomMetadata(String key, Object value) {
    if (value != null) {
      customMetadata.put(key, value);
    }
  }

  public void setMetadata(Integer index, String value) {
    if (value != null) {
      metadata.put(index, value);
    }
  }
}
