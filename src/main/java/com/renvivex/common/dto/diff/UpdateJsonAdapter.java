/*
 * Maps a JSON object with one "diff" field to Update and back. The nested object is delegated to
 * the Diff adapter that the given Moshi instance supplies. fromJson skips unknown names and
 * records whether "diff" appeared. Only after the object is closed does it call setDiff on a fresh
 * Update.
 */
package com.renvivex.common.dto.diff;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class UpdateJsonAdapter extends JsonAdapter<Update> {
  private final JsonReader.Options options;

  /**
   * Resolved from the Moshi instance at construction, so the Diff adapter is looked up once per
   * UpdateJsonAdapter.
   */
  private final JsonAdapter<Diff> diffAdapter;

  public UpdateJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("diff");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"diff\")");
    this.options = options;
    JsonAdapter adapter = moshi.adapter(Diff.class, SetsKt.emptySet(), "diff");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Diff::clas\u2026emptySet(),\n      \"diff\")");
    this.diffAdapter = adapter;
  }

  @Override
  public Update fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Diff diff = null;
    // This flag tells an absent "diff" from an explicit null. Only an absent one skips setDiff,
    // though both leave diff null.
    boolean diff$$set = false;
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1:
          // Unknown name, skip it.
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          diff = this.diffAdapter.fromJson(reader);
          diff$$set = true;
          break;
        default:
          break;
      }
    }
    reader.endObject();
    Update result = new Update();
    if (diff$$set) {
      result.setDiff(diff);
    }
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, Update value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("diff");
    // A null diff is handed to diffAdapter as it is. toJson itself rejects only a null Update.
    this.diffAdapter.toJson(writer, value_.getDiff());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 28 is 21 for the prefix, 6 for "Update" and 1 for the closing parenthesis.
    StringBuilder stringBuilder = new StringBuilder(28);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Update");
    stringBuilder.append(')');
    String sb = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
    return sb;
  }
}
