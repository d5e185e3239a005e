/*
 * Mutable wrapper holding one Diff, which is null until setDiff is called.
 */
package com.renvivex.common.dto.diff;

import com.squareup.moshi.JsonClass;

@JsonClass(
    generateAdapter = true
)
public final class Update {
  private Diff diff;

  public final Diff getDiff() {
    return this.diff;
  }

  public final void setDiff(Diff diff) {
    this.diff = diff;
  }
}
