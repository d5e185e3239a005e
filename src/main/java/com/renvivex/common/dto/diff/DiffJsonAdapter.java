/*
 * Converts between JSON objects and Diff, whose "data" field is a list of DiffType and whose two
 * token fields are strings. Diff has a no-argument constructor and setters, so fromJson needs no
 * reflection. It reads each known name into a local and sets a flag saying it was present. It then
 * creates the object and calls only the setters for names that appeared. toJson writes all three
 * names in a fixed order.
 */
package com.renvivex.common.dto.diff;

import kotlin.collections.SetsKt;
import com.squareup.moshi.Types;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class DiffJsonAdapter extends JsonAdapter<Diff> {
  private final JsonReader.Options options;

  /**
   * Built from the parameterised type List<DiffType>, so each list element is decoded by whatever
   * adapter Moshi resolves for DiffType.
   */
  private final JsonAdapter<List<DiffType>> listOfDiffTypeAdapter;

  private final JsonAdapter<String> stringAdapter;

  public DiffJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("data", "dataToken",
        "fullRefreshToken");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"data\", \"dataToken\",\n      \"fullRefreshToken\")");
    this.options = options;
    JsonAdapter adapter = moshi.adapter(Types.newParameterizedType(List.class, DiffType.class), SetsKt.emptySet(), "data");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP\u2026emptySet(),\n      \"data\")");
    this.listOfDiffTypeAdapter = adapter;
    JsonAdapter adapter1 = moshi.adapter(String.class, SetsKt.emptySet(), "dataToken");
    Intrinsics.checkNotNullExpressionValue(adapter1, "moshi.adapter(String::cl\u2026 emptySet(), \"dataToken\")");
    // One String adapter is shared by dataToken and fullRefreshToken.
    this.stringAdapter = adapter1;
  }

  @Override
  public Diff fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    List<DiffType> data = null;
    // Each flag separates a name that was absent from one present with a null value. Absent names
    // never reach a setter, while an explicit null does.
    boolean data$$set = false;
    String dataToken = null;
    boolean dataToken$$set = false;
    String fullRefreshToken = null;
    boolean fullRefreshToken$$set = false;
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1:
          // Unknown name, skip it.
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          data = this.listOfDiffTypeAdapter.fromJson(reader);
          data$$set = true;
          break;
        case 1:
          dataToken = this.stringAdapter.fromJson(reader);
          dataToken$$set = true;
          break;
        case 2:
          fullRefreshToken = this.stringAdapter.fromJson(reader);
          fullRefreshToken$$set = true;
          break;
        default:
          break;
      }
    }
    reader.endObject();
    // Fields whose flag is false keep the value the new Diff already holds, which is null for all
    // three as declared.
    Diff result = new Diff();
    if (data$$set) {
      result.setData(data);
    }
    if (dataToken$$set) {
      result.setDataToken(dataToken);
    }
    if (fullRefreshToken$$set) {
      result.setFullRefreshToken(fullRefreshToken);
    }
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, Diff value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("data");
    this.listOfDiffTypeAdapter.toJson(writer, value_.getData());
    writer.name("dataToken");
    this.stringAdapter.toJson(writer, value_.getDataToken());
    writer.name("fullRefreshToken");
    this.stringAdapter.toJson(writer, value_.getFullRefreshToken());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 26 is 21 for the prefix, 4 for "Diff" and 1 for the closing parenthesis.
    StringBuilder stringBuilder = new StringBuilder(26);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Diff");
    stringBuilder.append(')');
    String sb = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
    return sb;
  }
}
