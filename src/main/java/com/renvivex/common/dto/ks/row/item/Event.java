/*
 * Holds an event's name and subtitle strings plus a nullable EventStageVideo, each null until its
 * setter runs. The getters and setters are not in field order, but each matches its field by name.
 */
package com.renvivex.common.dto.ks.row.item;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Event {
  private String name;

  private String subtitle;

  private EventStageVideo stageVideo;

  public final String getSubtitle() {
    return this.subtitle;
  }

  public final EventStageVideo getStageVideo() {
    return this.stageVideo;
  }

  public final String getName() {
    return this.name;
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public final void setStageVideo(EventStageVideo stageVideo) {
    this.stageVideo = stageVideo;
  }

  public final void setName(String name) {
    this.name = name;
  }
}
