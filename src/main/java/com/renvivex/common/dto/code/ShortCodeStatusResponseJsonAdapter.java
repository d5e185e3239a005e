/*
 * Reads and writes ShortCodeStatusResponse as a JSON object with "subscriptions" and
 * "refreshToken" fields. The nested object goes to a Subscriptions adapter obtained from the Moshi
 * instance, and the token goes to a String adapter. fromJson clears one mask bit for each known
 * name it meets. When both names were seen it calls the two-argument constructor directly.
 * Otherwise it calls, by reflection, a constructor that also takes the mask and a marker, and
 * keeps that Constructor in a volatile field. toJson always writes both names in a fixed order.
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
public final class ShortCodeStatusResponseJsonAdapter extends JsonAdapter<ShortCodeStatusResponse>
    {
  private final JsonReader.Options options;

  /**
   * Resolved through moshi.adapter, so the nested Subscriptions object is parsed by whatever
   * adapter that Moshi instance supplies for the type.
   */
  private final JsonAdapter<ShortCodeStatusResponse.Subscriptions> subscriptionsAdapter;

  private final JsonAdapter<String> refreshTokenAdapter;

  private volatile Constructor<ShortCodeStatusResponse> cachedConstructor;

  public ShortCodeStatusResponseJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("subscriptions", "refreshToken");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"subscriptions\", \"refreshToken\")");
    this.options = options;
    JsonAdapter adapter = moshi.adapter(ShortCodeStatusResponse.Subscriptions.class, SetsKt.emptySet(), "subscriptions");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(ShortCodeS\u2026tySet(), \"subscriptions\")");
    this.subscriptionsAdapter = adapter;
    JsonAdapter adapter1 = moshi.adapter(String.class, SetsKt.emptySet(), "refreshToken");
    Intrinsics.checkNotNullExpressionValue(adapter1, "moshi.adapter(String::cl\u2026ptySet(), \"refreshToken\")");
    this.refreshTokenAdapter = adapter1;
  }

  @Override
  public ShortCodeStatusResponse fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // Bit 0 stands for subscriptions and bit 1 for refreshToken, matching their indexes in
    // options.
    int mask0 = -1;
    ShortCodeStatusResponse.Subscriptions subscriptions = null;
    String refreshToken = null;
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1:
          // Unknown name, skip it.
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          subscriptions = this.subscriptionsAdapter.fromJson(reader);
          mask0 = mask0 & ~(1 << 0);
          break;
        case 1:
          refreshToken = this.refreshTokenAdapter.fromJson(reader);
          mask0 = mask0 & ~(1 << 1);
          break;
        default:
          break;
      }
    }
    reader.endObject();
    // 0xFFFFFFFC is -1 with bits 0 and 1 cleared. With only "refreshToken" in the JSON, mask0
    // becomes -1 & ~2 = 0xFFFFFFFD, which fails this test and takes the reflective path.
    if (mask0 == (int)0xFFFFFFFC) {
      // Every parameter was present in the JSON
      return new ShortCodeStatusResponse(subscriptions, refreshToken);
    } else {
      // Reflection fallback
      try {
        Constructor<ShortCodeStatusResponse> localConstructor = this.cachedConstructor;
        if (localConstructor == null) {
          // Looked up by exact parameter types. If no such constructor exists,
          // NoSuchMethodException is raised and rethrown below.
          localConstructor = ShortCodeStatusResponse.class.getDeclaredConstructor(ShortCodeStatusResponse.Subscriptions.class, String.class, int.class,
              Util.DEFAULT_CONSTRUCTOR_MARKER);
          this.cachedConstructor = localConstructor;
          Intrinsics.checkNotNullExpressionValue(localConstructor, "ShortCodeStatusResponse:\u2026his.constructorRef = it }");
        }
        // Argument order must match the lookup above: the two values, then the mask, then null for
        // the marker.
        ShortCodeStatusResponse localInstance = localConstructor.newInstance(subscriptions, refreshToken, mask0, null);
        Intrinsics.checkNotNullExpressionValue(localInstance, "localConstructor.newInst\u2026torMarker */ null\n      )");
        return localInstance;
      } catch (ReflectiveOperationException e) {
        throw sneakyThrow(e);
      }
    }
  }

  @Override
  public void toJson(JsonWriter writer, ShortCodeStatusResponse value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      // Only a null response object is rejected. Null field values are passed on to the field
      // adapters as they are.
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("subscriptions");
    this.subscriptionsAdapter.toJson(writer, value_.getSubscriptions());
    writer.name("refreshToken");
    this.refreshTokenAdapter.toJson(writer, value_.getRefreshToken());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 45 is 21 for the prefix, 23 for the type name and 1 for the closing parenthesis.
    StringBuilder stringBuilder = new StringBuilder(45);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("ShortCodeStatusResponse");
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
