/*
 * Carries one nullable text field, which AnalyticsJsonAdapter maps to the JSON key "nielsonGenre".
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Analytics {
  private String nielsonGenre;

  public final String getNielsonGenre() {
    return this.nielsonGenre;
  }

  public final void setNielsonGenre(String nielsonGenre) {
    this.nielsonGenre = nielsonGenre;
  }
}
