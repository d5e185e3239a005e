/*
 * Converts Analytics to and from a JSON object keyed "nielsonGenre". fromJson reads the object
 * once and skips every other key together with its value. It copies the string into a new
 * Analytics only when the key was present. toJson always writes that one key through the shared
 * String adapter.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class AnalyticsJsonAdapter extends JsonAdapter<Analytics> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  public AnalyticsJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options names = JsonReader.Options.of("nielsonGenre");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"nielsonGenre\")");
    this.options = names;
    // Fetched once per adapter instance and reused by every read and write.
    JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "nielsonGenre");
    Intrinsics.checkNotNullExpressionValue(stringJsonAdapter, "moshi.adapter(String::cl…ptySet(), \"nielsonGenre\")");
    this.stringAdapter = stringJsonAdapter;
  }

  @Override
  public Analytics fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String nielsonGenre = null;
    // Only keys present in the JSON are applied to the result.
    boolean nielsonGenreSet = false;
    while (reader.hasNext()) {
      // Index 0 is "nielsonGenre" and -1 is any other key. If the key appears twice, the last
      // value read wins.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          // Skips a nested object or array whole, so unknown structure does not derail the parse.
          reader.skipValue();
          break;
        case 0:
          nielsonGenre = this.stringAdapter.fromJson(reader);
          nielsonGenreSet = true;
          break;
        default:
          break;
      }
    }
    reader.endObject();
    Analytics analytics = new Analytics();
    if (nielsonGenreSet)
      analytics.setNielsonGenre(nielsonGenre);
    return analytics;
  }

  @Override
  public void toJson(JsonWriter writer, Analytics analytics) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (analytics != null) {
      writer.beginObject();
      writer.name("nielsonGenre");
      this.stringAdapter.toJson(writer, analytics.getNielsonGenre());
      writer.endObject();
      return;
    } 
    // A null Analytics is refused with this exception rather than written as JSON null.
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }

  @Override
  public String toString() {
    // 31 is 21 for "GeneratedJsonAdapter(", plus 9 for "Analytics", plus 1 for ")".
    StringBuilder stringBuilder = new StringBuilder(31);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Analytics");
    stringBuilder.append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
    return str;
  }
}
