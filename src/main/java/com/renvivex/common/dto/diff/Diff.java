/*
 * Mutable holder for a decoded diff: a list of DiffType entries and two strings, each null until
 * its setter runs.
 */
package com.renvivex.common.dto.diff;

import com.squareup.moshi.JsonClass;

import java.util.List;

/**
 * Because the adapter is generated, DiffJsonAdapter creates this class with the no-argument
 * constructor and fills it through the setters.
 */
@JsonClass(
    generateAdapter = true
)
public final class Diff {
  private List<DiffType> data;

  private String dataToken;

  private String fullRefreshToken;

  public final List<DiffType> getData() {
    return this.data;
  }

  public final String getDataToken() {
    return this.dataToken;
  }

  public final String getFullRefreshToken() {
    return this.fullRefreshToken;
  }

  public final void setData(List<DiffType> data) {
    this.data = data;
  }

  public final void setDataToken(String dataToken) {
    this.dataToken = dataToken;
  }

  public final void setFullRefreshToken(String fullRefreshToken) {
    this.fullRefreshToken = fullRefreshToken;
  }
}
