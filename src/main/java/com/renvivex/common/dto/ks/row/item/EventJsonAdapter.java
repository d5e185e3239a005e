/*
 * Converts Event objects to and from JSON objects with the keys postEvent, pregame and status,
 * which map to the subtitle, stage video and name properties. The constructor gets one String
 * adapter and one EventStageVideo adapter from the Moshi instance, and the String adapter serves
 * both postEvent and status. fromJson reads values into locals and then applies only the keys that
 * appeared, while toJson always writes all three keys.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
/**
 * JSON adapter for {@link Event}. Unrecognized JSON keys in the source data are skipped.
 */
public final class EventJsonAdapter extends JsonAdapter<Event> {
  /**
   * The key order here fixes the indices that selectName returns: 0 is postEvent, 1 is pregame and
   * 2 is status. Reordering these names without changing the branches in fromJson would put values
   * on the wrong properties.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> postEventAdapter;

  private final JsonAdapter<EventStageVideo> pregameAdapter;

  public EventJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("postEvent", "pregame", "status");
    Intrinsics.checkNotNullExpressionValue(of, "of(\"postEvent\", \"pregame\", \"status\")");
    this.options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "postEvent");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl… emptySet(), \"postEvent\")");
    this.postEventAdapter = adapter;
    JsonAdapter<EventStageVideo> adapter2 = moshi.adapter(EventStageVideo.class, SetsKt.emptySet(), "pregame");
    Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(EventStage…a, emptySet(), \"pregame\")");
    this.pregameAdapter = adapter2;
  }

  @Override
  public String toString() {
    return new StringBuilder(27).append("GeneratedJsonAdapter(").append("Event").append(')').toString();
  }

  @Override
  public Event fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String postEvent = null;
    boolean postEventSet = false;
    EventStageVideo pregame = null;
    boolean pregameSet = false;
    String status = null;
    boolean statusSet = false;
    // If a key appears twice, the later value overwrites the earlier one, because each branch
    // simply reassigns its local.
    while (reader.hasNext()) {
      int selectName = reader.selectName(this.options);
      // Unknown keys return -1. Their name and whole value, nested objects included, are skipped
      // so the reader stays aligned on the next key.
      if (selectName == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (selectName == 0) {
        postEvent = this.postEventAdapter.fromJson(reader);
        postEventSet = true;
      } else if (selectName == 1) {
        pregame = this.pregameAdapter.fromJson(reader);
        pregameSet = true;
      } else if (selectName == 2) {
        status = this.postEventAdapter.fromJson(reader);
        statusSet = true;
      } else {
        continue;
      }
    }
    reader.endObject();
    Event event = new Event();
    // Setters run only for keys that were present. A missing key keeps whatever Event's
    // no-argument constructor left, while an explicit JSON null sets the property to null.
    if (postEventSet) {
      event.setSubtitle(postEvent);
    }
    if (pregameSet) {
      event.setStageVideo(pregame);
    }
    if (statusSet) {
      event.setName(status);
    }
    return event;
  }

  @Override
  public void toJson(JsonWriter writer, Event value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ != null) {
      writer.beginObject();
      // Every key is written even when its property is null, and the nested adapter receives that
      // null.
      writer.name("postEvent");
      this.postEventAdapter.toJson(writer, value_.getSubtitle());
      writer.name("pregame");
      this.pregameAdapter.toJson(writer, value_.getStageVideo());
      writer.name("status");
      this.postEventAdapter.toJson(writer, value_.getName());
      writer.endObject();
      return;
    }
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }
}
