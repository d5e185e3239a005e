/*
 * Converts Flags to and from JSON objects with the keys suppressPreroll and useDai, using one
 * Boolean adapter for both. fromJson creates a Flags with its no-argument constructor and calls a
 * setter only for keys that appeared. toJson always writes both keys.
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
 * JSON adapter for {@link Flags}. Unrecognized JSON keys in the source data are skipped.
 */
public final class FlagsJsonAdapter extends JsonAdapter<Flags> {
  /**
   * Index 0 is suppressPreroll and index 1 is useDai, matching the branches in fromJson.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<Boolean> booleanAdapter;

  public FlagsJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("suppressPreroll", "useDai");
    Intrinsics.checkNotNullExpressionValue(of, "of(\"suppressPreroll\", \"useDai\")");
    this.options = of;
    JsonAdapter<Boolean> adapter = moshi.adapter(Boolean.class, SetsKt.emptySet(), "suppressPreroll");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Boolean::c…Set(), \"suppressPreroll\")");
    this.booleanAdapter = adapter;
  }

  @Override
  public String toString() {
    return new StringBuilder(27).append("GeneratedJsonAdapter(").append("Flags").append(')').toString();
  }

  @Override
  public Flags fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Boolean suppressPreroll = null;
    boolean suppressPrerollSet = false;
    Boolean useDai = null;
    boolean useDaiSet = false;
    // A duplicate key overwrites the earlier value. Unknown keys return -1 and are skipped
    // together with their whole value, so parsing continues at the next key.
    while (reader.hasNext()) {
      int selectName = reader.selectName(this.options);
      if (selectName == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (selectName == 0) {
        suppressPreroll = this.booleanAdapter.fromJson(reader);
        suppressPrerollSet = true;
      } else if (selectName == 1) {
        useDai = this.booleanAdapter.fromJson(reader);
        useDaiSet = true;
      }
    }
    reader.endObject();
    Flags flags = new Flags();
    // Because Flags fields start as null, skipping the setter for a missing key gives the same
    // result as an explicit JSON null: the property stays null.
    if (suppressPrerollSet) {
      flags.setSuppressPreroll(suppressPreroll);
    }
    if (useDaiSet) {
      flags.setUseDai(useDai);
    }
    return flags;
  }

  @Override
  public void toJson(JsonWriter writer, Flags value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A non-null Flags always yields both keys, and null properties are passed to the Boolean
    // adapter as they are.
    if (value_ != null) {
      writer.beginObject();
      writer.name("suppressPreroll");
      this.booleanAdapter.toJson(writer, value_.getSuppressPreroll());
      writer.name("useDai");
      this.booleanAdapter.toJson(writer, value_.getUseDai());
      writer.endObject();
      return;
    }
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }
}
