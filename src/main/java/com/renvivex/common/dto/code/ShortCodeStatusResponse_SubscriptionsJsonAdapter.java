/*
 * Maps a JSON object with "adobe" and "paramountplus" string fields to
 * ShortCodeStatusResponse.Subscriptions and back. One String adapter serves both fields. fromJson
 * clears one mask bit for each field name it reads, and uses the direct two-argument constructor
 * only when both were read. Otherwise it uses a constructor found by reflection that also takes
 * the mask and a marker, looked up once and kept in cachedConstructor. Unknown names are skipped
 * along with their values.
 */
package com.renvivex.common.dto.code;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;
public final class ShortCodeStatusResponse_SubscriptionsJsonAdapter extends
    JsonAdapter<ShortCodeStatusResponse.Subscriptions> {
  private final JsonReader.Options options;

  /**
   * Obtained once for String and shared by both fields, since they have the same type and no
   * qualifier annotations.
   */
  private final JsonAdapter<String> stringAdapter;

  private volatile Constructor<ShortCodeStatusResponse.Subscriptions> cachedConstructor;

  public ShortCodeStatusResponse_SubscriptionsJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("adobe", "paramountplus");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"adobe\", \"paramountplus\")");
    this.options = options;
    JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "adobe");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026     emptySet(), \"adobe\")");
    this.stringAdapter = adapter;
  }

  @Override
  public ShortCodeStatusResponse.Subscriptions fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    int mask0 = -1;
    String adobe = null;
    String paramountplus = null;
    while (reader.hasNext()) {
      // selectName returns -1 for names not in options, or else the matching index. Cases 0 and 1
      // therefore cover every known field without a default branch.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          adobe = this.stringAdapter.fromJson(reader);
          mask0 = mask0 & ~(1 << 0);
          break;
        case 1:
          paramountplus = this.stringAdapter.fromJson(reader);
          mask0 = mask0 & ~(1 << 1);
          break;
      }
    }
    reader.endObject();
    // Example: {"adobe":"x"} clears bit 0 only and leaves 0xFFFFFFFE. That differs from
    // 0xFFFFFFFC, so construction goes the reflective way with bit 1 still set and paramountplus
    // null.
    if (mask0 == (int)0xFFFFFFFC) {
      return new ShortCodeStatusResponse.Subscriptions(adobe,paramountplus);
    } else {
      try {
        Constructor<ShortCodeStatusResponse.Subscriptions> localConstructor = this.cachedConstructor;
        if (localConstructor == null) {
          localConstructor = ShortCodeStatusResponse.Subscriptions.class.getDeclaredConstructor(String.class, String.class, int.class,
              Util.DEFAULT_CONSTRUCTOR_MARKER);
          // Cached before the null check so later reads skip the lookup. getDeclaredConstructor
          // throws rather than returning null.
          this.cachedConstructor = localConstructor;
          Intrinsics.checkNotNullExpressionValue(localConstructor, "ShortCodeStatusResponse.\u2026his.constructorRef = it }");
        }
        ShortCodeStatusResponse.Subscriptions localInstance = localConstructor.newInstance(adobe, paramountplus, mask0, null);
        Intrinsics.checkNotNullExpressionValue(localInstance, "localConstructor.newInst\u2026torMarker */ null\n      )");
        return localInstance;
      } catch (ReflectiveOperationException e) {
        throw sneakyThrow(e);
      }
    }
  }

  @Override
  public void toJson(JsonWriter writer, ShortCodeStatusResponse.Subscriptions value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Both names are written on every call, in the same order as the options table.
    writer.beginObject();
    writer.name("adobe");
    this.stringAdapter.toJson(writer, value_.getAdobe());
    writer.name("paramountplus");
    this.stringAdapter.toJson(writer, value_.getParamountplus());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 59 is the 21-character prefix, the 37-character nested type name and the closing
    // parenthesis.
    StringBuilder stringBuilder = new StringBuilder(59);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("ShortCodeStatusResponse.Subscriptions");
    stringBuilder.append(')');
    String sb = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(sb, "StringBuilder(capacity).\u2026builderAction).toString()");
    return sb;
  }

  // Rethrows a checked exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
