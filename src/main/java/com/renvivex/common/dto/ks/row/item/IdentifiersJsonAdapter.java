/*
 * Converts Identifiers to and from JSON objects with the keys id, slug, trackingId and
 * viacomContentId, reading and writing all of them through one String adapter. fromJson parses
 * into locals plus a present flag for each key. It then builds an Identifiers with its no-argument
 * constructor and sets only the fields whose keys appeared. toJson writes all four keys in the
 * same fixed order.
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
 * JSON adapter for {@link Identifiers}. Unrecognized JSON keys in the source data are skipped.
 */
public final class IdentifiersJsonAdapter extends JsonAdapter<Identifiers> {
  /**
   * selectName returns 0 for id, 1 for slug, 2 for trackingId and 3 for viacomContentId, and the
   * branches in fromJson depend on this order.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  public IdentifiersJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("id", "slug", "trackingId",
      "viacomContentId");
    Intrinsics.checkNotNullExpressionValue(of, "of(\"id\", \"slug\", \"tracki\u2026\n      \"viacomContentId\")");
    this.options = of;
    // The same String adapter is reused for all four keys.
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(),
      "id");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…,\n      emptySet(), \"id\")");
    this.stringAdapter = adapter;
  }

  @Override
  public String toString() {
    return new StringBuilder(33).append("GeneratedJsonAdapter(").append("Identifiers").append(')').toString();
  }

  @Override
  public Identifiers fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String id = null;
    boolean idSet = false;
    String slug = null;
    boolean slugSet = false;
    String trackingId = null;
    boolean trackingIdSet = false;
    String viacomContentId = null;
    boolean viacomContentIdSet = false;
    // An empty object leaves every flag false and returns an Identifiers with all four fields
    // null. A key that appears twice keeps its last value.
    while (reader.hasNext()) {
      int selectName = reader.selectName(this.options);
      // Unknown names are skipped along with their values, including nested arrays or objects, so
      // extra keys do not stop parsing.
      if (selectName == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (selectName == 0) {
        id = this.stringAdapter.fromJson(reader);
        idSet = true;
      } else if (selectName == 1) {
        slug = this.stringAdapter.fromJson(reader);
        slugSet = true;
      } else if (selectName == 2) {
        trackingId = this.stringAdapter.fromJson(reader);
        trackingIdSet = true;
      } else if (selectName == 3) {
        viacomContentId = this.stringAdapter.fromJson(reader);
        viacomContentIdSet = true;
      } else {
        continue;
      }
    }
    reader.endObject();
    Identifiers identifiers = new Identifiers();
      // The flags tell an absent key apart from an explicit null. Since Identifiers fields start
      // null, both cases still end as null.
      if (idSet) {
          identifiers.setId(id);
      }
      if (slugSet) {
          identifiers.setSlug(slug);
      }
      if (trackingIdSet) {
          identifiers.setTrackingId(trackingId);
      }
      if (viacomContentIdSet) {
          identifiers.setViacomContentId(viacomContentId);
      }
    return identifiers;
  }

  @Override
  public void toJson(JsonWriter writer, Identifiers value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A non-null Identifiers emits every key, and null fields are handed to the String adapter.
    if (value_ != null) {
      writer.beginObject();
      writer.name("id");
      this.stringAdapter.toJson(writer, value_.getId());
      writer.name("slug");
      this.stringAdapter.toJson(writer, value_.getSlug());
      writer.name("trackingId");
      this.stringAdapter.toJson(writer, value_.getTrackingId());
      writer.name("viacomContentId");
      this.stringAdapter.toJson(writer, value_.getViacomContentId());
      writer.endObject();
      return;
    }
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }
}
