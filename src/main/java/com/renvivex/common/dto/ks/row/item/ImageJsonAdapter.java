/*
 * Converts Image to and from JSON objects keyed baseImage16X5 and baseImage16X9, reusing one
 * String adapter for both values. fromJson reads the keys in any order, then constructs an Image
 * and sets only the fields whose keys appeared. toJson always emits both keys.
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
 * JSON adapter for {@link Image}. Unrecognized JSON keys in the source data are skipped.
 */
public final class ImageJsonAdapter extends JsonAdapter<Image> {
  /**
   * Index 0 is baseImage16X5 and index 1 is baseImage16X9, and the fromJson branches rely on this
   * order.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  public ImageJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("baseImage16X5",
      "baseImage16X9");
    Intrinsics.checkNotNullExpressionValue(of, "of(\"baseImage16X5\", \"baseImage16X9\")");
    this.options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(),
      "baseImage16X5");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…tySet(), \"baseImage16X5\")");
    this.stringAdapter = adapter;
  }

  @Override
  public String toString() {
    return new StringBuilder(27).append("GeneratedJsonAdapter(").append("Image").append(')').toString();
  }

  @Override
  public Image fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String baseImage16X5 = null;
    String baseImage16X9 = null;
    boolean baseImage16X5Set = false;
    boolean baseImage16X9Set = false;
    while (reader.hasNext()) {
      int selectName = reader.selectName(this.options);
      // Keys not in the options return -1 and are skipped with their values. A repeated key keeps
      // the last value read.
      if (selectName == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (selectName == 0) {
        baseImage16X5 = this.stringAdapter.fromJson(reader);
        baseImage16X5Set = true;
      } else if (selectName == 1) {
        baseImage16X9 = this.stringAdapter.fromJson(reader);
        baseImage16X9Set = true;
      }
    }
    reader.endObject();
    Image image = new Image();
      // Setting only present fields leaves absent ones at their initial null, so {} yields an
      // Image with both fields null.
      if (baseImage16X5Set) {
          image.setBaseImage16X5(baseImage16X5);
      }
      if (baseImage16X9Set) {
          image.setBaseImage16X9(baseImage16X9);
      }
    return image;
  }

  @Override
  public void toJson(JsonWriter writer, Image value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Both keys are written even when the fields are null, and a null Image throws rather than
    // producing JSON null.
    if (value_ != null) {
      writer.beginObject();
      writer.name("baseImage16X5");
      this.stringAdapter.toJson(writer, value_.getBaseImage16X5());
      writer.name("baseImage16X9");
      this.stringAdapter.toJson(writer, value_.getBaseImage16X9());
      writer.endObject();
      return;
    }
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }
}
