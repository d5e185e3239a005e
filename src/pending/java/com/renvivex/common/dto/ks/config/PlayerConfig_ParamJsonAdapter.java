package com.renvivex.common.dto.ks.config;

import cj.s0_2;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import oj.r_2;

/**
 * Maps PlayerConfig.Param to and from a JSON object with string keys name and value. One string
 * adapter serves both.
 */
public final class PlayerConfig_ParamJsonAdapter extends JsonAdapter<PlayerConfig.Param> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  public PlayerConfig_ParamJsonAdapter(Moshi moshi) {
    r_2.f(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.a("name", "value");
    r_2.e(options, "of(\"name\", \"value\")");
    this.options = options;
    JsonAdapter<String> stringAdapter = moshi.f(String.class, s0_2.d(), "name");
    r_2.e(stringAdapter, "moshi.adapter(String::cl…      emptySet(), \"name\")");
    this.stringAdapter = stringAdapter;
  }

  @Override
  public PlayerConfig.Param fromJson(JsonReader reader) throws IOException {
    r_2.f(reader, "reader");
    reader.b();
    String name = null;
    boolean name_set = false;
    String value = null;
    boolean value_set = false;
    while (reader.h()) {
      // Case 0 is "name" and case 1 is "value", matching their order in options. Change both
      // together.
      switch (reader.m0(options)) {
        case -1:
          reader.C0();
          reader.F0();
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
    reader.d();
    PlayerConfig.Param result = new PlayerConfig.Param();
    // Each setter runs only when its key was read. A missing key and an explicit null both leave
    // the field null.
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
    r_2.f(writer, "writer");
    // A null param is rejected rather than written.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.b();
    writer.m("name");
    stringAdapter.toJson(writer, value_.getName());
    writer.m("value");
    stringAdapter.toJson(writer, value_.getValue());
    writer.e();
  }

  @Override
  public String toString() {
    // 40 = 21 for "GeneratedJsonAdapter(" + 18 for "PlayerConfig.Param" + 1 for ')'.
    StringBuilder b = new StringBuilder(40);
    b.append("GeneratedJsonAdapter(").append("PlayerConfig.Param").append(')');
    String string = b.toString();
    r_2.e(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }
}
