/*
 * Reads and writes DiffType as a flat JSON object of five string fields, with a single String
 * adapter handling every field. fromJson walks the object once, keeping each known value and a
 * presence flag in locals and skipping unknown names. After endObject it builds a DiffType with
 * the no-argument constructor and calls the setter only for names that appeared. toJson emits all
 * five names in the order of the options table.
 */
package com.renvivex.common.dto.diff;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class DiffTypeJsonAdapter extends JsonAdapter<DiffType> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  public DiffTypeJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // The order here fixes the indexes selectName returns: id 0, slug 1, title 2, token 3, type 4.
    // The switch cases below must follow it.
    JsonReader.Options options = JsonReader.Options.of("id", "slug", "title",
        "token", "type");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"slug\", \"title\", \"token\",\n      \"type\")");
    this.options = options;
    JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026,\n      emptySet(), \"id\")");
    this.stringAdapter = adapter;
  }

  @Override
  public DiffType fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String id = null;
    boolean id$$set = false;
    String slug = null;
    boolean slug$$set = false;
    String title = null;
    boolean title$$set = false;
    String token = null;
    boolean token$$set = false;
    String type = null;
    boolean type$$set = false;
    // A repeated name overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1:
          // Unknown name, skip it.
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          id = this.stringAdapter.fromJson(reader);
          id$$set = true;
          break;
        case 1:
          slug = this.stringAdapter.fromJson(reader);
          slug$$set = true;
          break;
        case 2:
          title = this.stringAdapter.fromJson(reader);
          title$$set = true;
          break;
        case 3:
          token = this.stringAdapter.fromJson(reader);
          token$$set = true;
          break;
        case 4:
          type = this.stringAdapter.fromJson(reader);
          type$$set = true;
          break;
        default:
          break;
      }
    }
    reader.endObject();
    // Construction waits until the whole object has been consumed, so a read that fails midway
    // creates no partly filled DiffType.
    DiffType result = new DiffType();
    if (id$$set) {
      result.setId(id);
    }
    if (slug$$set) {
      result.setSlug(slug);
    }
    if (title$$set) {
      result.setTitle(title);
    }
    if (token$$set) {
      result.setToken(token);
    }
    if (type$$set) {
      result.setType(type);
    }
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, DiffType value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("id");
    this.stringAdapter.toJson(writer, value_.getId());
    writer.name("slug");
    this.stringAdapter.toJson(writer, value_.getSlug());
    writer.name("title");
    this.stringAdapter.toJson(writer, value_.getTitle());
    writer.name("token");
    this.stringAdapter.toJson(writer, value_.getToken());
    writer.name("type");
    this.stringAdapter.toJson(writer, value_.getType());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 30 is the 21-character prefix, 8 for "DiffType" and 1 for the closing parenthesis.
    StringBuilder stringBuilder = new StringBuilder(30);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("DiffType");
    stringBuilder.append(')');
    String sb = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
    return sb;
  }
}
