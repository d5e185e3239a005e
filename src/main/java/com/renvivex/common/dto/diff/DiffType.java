/*
 * Mutable record of five string fields (id, slug, title, token, type), all null after construction
 * and set one at a time through the setters. It is the element type of Diff's data list and is
 * read and written by DiffTypeJsonAdapter.
 */
package com.renvivex.common.dto.diff;

import com.squareup.moshi.JsonClass;

@JsonClass(
    generateAdapter = true
)
public final class DiffType {
  private String id;

  private String slug;

  private String title;

  private String token;

  private String type;

  public final String getId() {
    return this.id;
  }

  public final String getSlug() {
    return this.slug;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getToken() {
    return this.token;
  }

  public final String getType() {
    return this.type;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final void setSlug(String slug) {
    this.slug = slug;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setToken(String token) {
    this.token = token;
  }

  public final void setType(String type) {
    this.type = type;
  }
}
