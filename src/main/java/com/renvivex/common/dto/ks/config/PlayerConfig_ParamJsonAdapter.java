/*
 * Converts PlayerConfig.Param to and from a JSON object with the keys name and value, both read
 * and written by one String adapter fetched from Moshi in the constructor. fromJson fills a new
 * Param with only the keys that appeared and skips any others, while toJson always writes name and
 * then value.
 */
package com.renvivex.common.dto.ks.config;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class PlayerConfig_ParamJsonAdapter extends JsonAdapter<PlayerConfig.Param> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  public PlayerConfig_ParamJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // Position 0 is name and position 1 is value, matching the case labels in fromJson.
    JsonReader.Options options = JsonReader.Options.of("name", "value");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"name\", \"value\")");
    this.options = options;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…      emptySet(), \"name\")");
    this.stringAdapter = stringAdapter;
  }

  @Override
  public PlayerConfig.Param fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String name = null;
    boolean name_set = false;
    String value = null;
    boolean value_set = false;
    while (reader.hasNext()) {
      // An unknown key yields -1 and is not consumed, so skipName must run before skipValue; a key
      // that appears twice keeps its last value.
      switch (reader.selectName(options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;

        case 0:
          name = stringAdapter.fromJson(reader);
          name_set = true;
          break;

        case 1:
          value = stringAdapter.fromJson(reader);
          value_set = true;
          break;

        default:
          break;
      }
    }
    reader.endObject();
    PlayerConfig.Param result = new PlayerConfig.Param();
    // The flags separate a key given as JSON null, which still calls the setter, from a key that
    // is absent, which leaves the field as the constructor left it.
    if (name_set) {
      result.setName(name);
    }
    if (value_set) {
      result.setValue(value);
    }
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, PlayerConfig.Param value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("name");
    stringAdapter.toJson(writer, value_.getName());
    writer.name("value");
    stringAdapter.toJson(writer, value_.getValue());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 40 is the exact length of the result: 21 for GeneratedJsonAdapter(, 18 for
    // PlayerConfig.Param and 1 for the parenthesis.
    StringBuilder b = new StringBuilder(40);
    b.append("GeneratedJsonAdapter(").append("PlayerConfig.Param").append(')');
    String string = b.toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }
}
