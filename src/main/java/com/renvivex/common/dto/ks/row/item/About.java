/*
 * Holds a flat, mutable set of descriptive values (five texts, two Long values and an Image) that
 * Moshi reads from and writes to JSON through AboutJsonAdapter, as the JsonClass annotation
 * requests. Every field starts as null and stays null until its setter is called, so a caller must
 * expect null from each getter.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class About {
  private String description;

  /**
   * Boxed Long rather than long, so an absent duration is null instead of 0.
   */
  private Long duration;

  private Image images;

  private String prefix;

  /**
   * Boxed like duration, so a publishedOn missing from the JSON reads back as null.
   */
  private Long publishedOn;

  private String segmentTitle;

  private String shortTitle;

  private String title;

  public final String getDescription() {
    return this.description;
  }

  public final Long getDuration() {
    return this.duration;
  }

  public final Image getImages() {
    return this.images;
  }

  public final String getPrefix() {
    return this.prefix;
  }

  public final Long getPublishedOn() {
    return this.publishedOn;
  }

  public final String getSegmentTitle() {
    return this.segmentTitle;
  }

  public final String getShortTitle() {
    return this.shortTitle;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final void setDuration(Long duration) {
    this.duration = duration;
  }

  public final void setImages(Image images) {
    this.images = images;
  }

  public final void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public final void setPublishedOn(Long publishedOn) {
    this.publishedOn = publishedOn;
  }

  public final void setSegmentTitle(String segmentTitle) {
    this.segmentTitle = segmentTitle;
  }

  public final void setShortTitle(String shortTitle) {
    this.shortTitle = shortTitle;
  }

  public final void setTitle(String title) {
    this.title = title;
  }
}
