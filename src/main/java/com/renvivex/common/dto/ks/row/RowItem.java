/*
 * Holds one row entry: a string id plus optional deeplink, promo and video parts, each of a
 * separate type and stored as given. All four fields start null and have plain getters and
 * setters, and RowItemJsonAdapter maps them to JSON keys of the same names.
 */
package com.renvivex.common.dto.ks.row;

import com.renvivex.common.dto.ks.row.item.DeepLink;
import com.renvivex.common.dto.ks.row.item.Promo;
import com.renvivex.common.dto.ks.row.item.Video;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class RowItem {
  private DeepLink deeplink;

  private String id;

  private Promo promo;

  private Video video;

  public final DeepLink getDeeplink() {
    return this.deeplink;
  }

  public final String getId() {
    return this.id;
  }

  public final Promo getPromo() {
    return this.promo;
  }

  public final Video getVideo() {
    return this.video;
  }

  public final void setDeeplink(DeepLink deeplink) {
    this.deeplink = deeplink;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final void setPromo(Promo promo) {
    this.promo = promo;
  }

  public final void setVideo(Video video) {
    this.video = video;
  }
}
