/*
 * Converts Dai to and from a JSON object with the keys daiApiKey, daiApto, daiAssetKey and daiOt.
 * The constructor prepares one String adapter, shared by the three text keys, and one Integer
 * adapter. fromJson fills locals in a single pass over the object, then builds a new Dai from the
 * keys that appeared. toJson writes all four keys in the order of the options list.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class DaiJsonAdapter extends JsonAdapter<Dai> {
  /**
   * The index order here must match the switch cases in fromJson: 0 is daiApiKey, 1 daiApto, 2
   * daiAssetKey and 3 daiOt.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Integer> integerAdapter;

  public DaiJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options names = JsonReader.Options.of("daiApiKey", "daiApto", "daiAssetKey", "daiOt");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"daiApiKey\", \"daiApto…  \"daiAssetKey\", \"daiOt\")");
    this.options = names;
    JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "daiApiKey");
    Intrinsics.checkNotNullExpressionValue(stringJsonAdapter, "moshi.adapter(String::cl… emptySet(), \"daiApiKey\")");
    this.stringAdapter = stringJsonAdapter;
    // Used only for daiApto, the sole numeric field.
    JsonAdapter<Integer> integerJsonAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "daiApto");
    Intrinsics.checkNotNullExpressionValue(integerJsonAdapter, "moshi.adapter(Int::class…   emptySet(), \"daiApto\")");
    this.integerAdapter = integerJsonAdapter;
  }

  @Override
  public Dai fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String daiApiKey = null;
    Integer daiApto = null;
    String daiAssetKey = null;
    String daiOt = null;
    // Only keys present in the JSON are applied to the result.
    boolean daiApiKeySet = false;
    boolean daiAptoSet = false;
    boolean daiAssetKeySet = false;
    boolean daiOtSet = false;
    while (reader.hasNext()) {
      // For {"daiOt":"x","daiApto":3}, case 3 stores "x" and case 1 stores 3. daiApiKey and
      // daiAssetKey stay null, matching a fresh Dai.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          daiApiKey = this.stringAdapter.fromJson(reader);
          daiApiKeySet = true;
          break;
        case 1:
          daiApto = this.integerAdapter.fromJson(reader);
          daiAptoSet = true;
          break;
        case 2:
          daiAssetKey = this.stringAdapter.fromJson(reader);
          daiAssetKeySet = true;
          break;
        case 3:
          daiOt = this.stringAdapter.fromJson(reader);
          daiOtSet = true;
          break;
        default:
          break;
      }
    }
    // Runs before the Dai is built, so the reader already sits past this object when control
    // returns to the caller.
    reader.endObject();
    Dai dai = new Dai();
    if (daiApiKeySet)
      dai.setDaiApiKey(daiApiKey);
    if (daiAptoSet)
      dai.setDaiApto(daiApto);
    if (daiAssetKeySet)
      dai.setDaiAssetKey(daiAssetKey);
    if (daiOtSet)
      dai.setDaiOt(daiOt);
    return dai;
  }

  @Override
  public void toJson(JsonWriter writer, Dai dai) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Keys are written even when their field is null; the field adapters decide how a null is
    // rendered.
    if (dai != null) {
      writer.beginObject();
      writer.name("daiApiKey");
      this.stringAdapter.toJson(writer, dai.getDaiApiKey());
      writer.name("daiApto");
      this.integerAdapter.toJson(writer, dai.getDaiApto());
      writer.name("daiAssetKey");
      this.stringAdapter.toJson(writer, dai.getDaiAssetKey());
      writer.name("daiOt");
      this.stringAdapter.toJson(writer, dai.getDaiOt());
      writer.endObject();
      return;
    } 
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }

  @Override
  public String toString() {
    // 25 is 21 for "GeneratedJsonAdapter(", plus 3 for "Dai", plus 1 for ")".
    StringBuilder stringBuilder = new StringBuilder(25);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("Dai");
    stringBuilder.append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
    return str;
  }
}
