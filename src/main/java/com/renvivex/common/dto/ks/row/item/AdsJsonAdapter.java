/*
 * Maps Ads to and from a JSON object with the single key "dai", handing the nested value to
 * Moshi's adapter for Dai in both directions. Reading skips any other key, and the Dai field is
 * set only when "dai" appeared. Writing always emits the key.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class AdsJsonAdapter extends JsonAdapter<Ads> {
  private final JsonReader.Options options;

  private final JsonAdapter<Dai> daiAdapter;

  public AdsJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // The one name here is index 0, which is case 0 in fromJson.
    JsonReader.Options names = JsonReader.Options.of("dai");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"dai\")");
    this.options = names;
    JsonAdapter<Dai> daiJsonAdapter = moshi.adapter(Dai.class, SetsKt.emptySet(), "dai");
    Intrinsics.checkNotNullExpressionValue(daiJsonAdapter, "moshi.adapter(Dai::class… emptySet(),\n      \"dai\")");
    this.daiAdapter = daiJsonAdapter;
  }

  @Override
  public Ads fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Dai dai = null;
    // Only keys present in the JSON are applied to the result.
    boolean daiSet = false;
    while (reader.hasNext()) {
      // For {"dai":{...},"x":1}, "dai" returns 0 and is parsed by the nested adapter, while "x"
      // returns -1 and is skipped along with its value.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          dai = this.daiAdapter.fromJson(reader);
          daiSet = true;
          break;
        default:
          break;
      }
    }
    reader.endObject();
    Ads ads = new Ads();
    if (daiSet)
      ads.setDai(dai);
    return ads;
  }

  @Override
  public void toJson(JsonWriter writer, Ads ads) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (ads != null) {
      writer.beginObject();
      writer.name("dai");
      this.daiAdapter.toJson(writer, ads.getDai());
      writer.endObject();
      return;
    } 
    // A null Ads throws here instead of producing JSON null.
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }

  @Override
  public String toString() {
    // 25 is 21 for "GeneratedJsonAdapter(", plus 3 for "Ads", plus 1 for ")".
    StringBuilder stringBuilder = new StringBuilder(25);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Ads");
    stringBuilder.append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
    return str;
  }
}
