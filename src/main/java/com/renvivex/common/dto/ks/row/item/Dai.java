/*
 * Holds three nullable strings and one nullable Integer, which DaiJsonAdapter maps to JSON keys
 * matching the field names. No value is checked: whatever the JSON carries for a key, null
 * included, is stored as it is.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Dai {
  private String daiApiKey;

  /**
   * Boxed Integer, so an absent daiApto is null rather than 0.
   */
  private Integer daiApto;

  private String daiAssetKey;

  private String daiOt;

  public final String getDaiApiKey() {
    return this.daiApiKey;
  }

  public final Integer getDaiApto() {
    return this.daiApto;
  }

  public final String getDaiAssetKey() {
    return this.daiAssetKey;
  }

  public final String getDaiOt() {
    return this.daiOt;
  }

  public final void setDaiApiKey(String daiApiKey) {
    this.daiApiKey = daiApiKey;
  }

  public final void setDaiApto(Integer daiApto) {
    this.daiApto = daiApto;
  }

  public final void setDaiAssetKey(String daiAssetKey) {
    this.daiAssetKey = daiAssetKey;
  }

  public final void setDaiOt(String daiOt) {
    this.daiOt = daiOt;
  }
}
