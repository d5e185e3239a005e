/*
 * Wraps a single nullable Dai, which AdsJsonAdapter reads and writes as the nested "dai" object.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Ads {
  private Dai dai;

  public final Dai getDai() {
    return this.dai;
  }

  public final void setDai(Dai dai) {
    this.dai = dai;
  }
}
