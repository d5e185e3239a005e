/*
 * Holds the descriptive data for a row: eight string fields named description, id, layout, slug,
 * title, token, type and url, each with a plain getter and setter and no checks. Every field
 * starts null. RowMetaJsonAdapter reads and writes them under JSON keys spelled out in its own
 * code, so renaming a field here does not change those keys.
 */
package com.renvivex.common.dto.ks.row;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class RowMeta {
  private String description;

  private String id;

  private String layout;

  private String slug;

  private String title;

  private String token;

  private String type;

  private String url;

  public final String getDescription() {
    return this.description;
  }

  public final String getId() {
    return this.id;
  }

  public final String getLayout() {
    return this.layout;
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

  public final String getUrl() {
    return this.url;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final void setLayout(String layout) {
    this.layout = layout;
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

  public final void setUrl(String url) {
    this.url = url;
  }
}
