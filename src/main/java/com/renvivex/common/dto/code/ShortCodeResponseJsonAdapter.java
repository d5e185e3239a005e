/*
 * Converts between a JSON object with a single "code" field and ShortCodeResponse, using Moshi's
 * JsonAdapter. The constructor builds the name table and a String adapter once. fromJson reads
 * fields into locals and records in a bitmask which names it saw, and toJson writes the one field
 * back. When "code" was read, the public one-argument constructor is called directly. Otherwise
 * the adapter finds, by reflection, a constructor that also takes the mask and a marker, and
 * caches it for later reads.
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
public final class ShortCodeResponseJsonAdapter extends JsonAdapter<ShortCodeResponse> {
  /**
   * Name table for selectName. Index 0 is "code", and that index picks both the switch case and
   * the mask bit in fromJson.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  /**
   * Filled lazily on the first read that lacks "code", and volatile so other threads see the
   * stored Constructor. Two racing threads may each look it up, and the last write wins.
   */
  private volatile Constructor<ShortCodeResponse> cachedConstructor;

  public ShortCodeResponseJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("code");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"code\")");
    this.options = options;
    JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "code");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026      emptySet(), \"code\")");
    this.stringAdapter = adapter;
  }

  @Override
  public ShortCodeResponse fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // All bits start set, and a bit is cleared when its parameter's name is read, whatever value
    // the adapter returns. A duplicate name just overwrites strCode.
    int mask0 = -1;
    String strCode = null;
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1:
          // Unknown name, skip it.
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          strCode = this.stringAdapter.fromJson(reader);
          mask0 = mask0 & ~(1 << 0);
          break;
        default:
          break;
      }
    }
    reader.endObject();
    // 0xFFFFFFFE is -1 with bit 0 cleared, so a match means "code" was read. An empty object {}
    // leaves mask0 at -1 and takes the reflective path.
    if (mask0 == (int)0xFFFFFFFE) {
      // Every parameter was present in the JSON
      return new ShortCodeResponse(strCode);
    } else {
      // Reflection fallback
      try {
        Constructor<ShortCodeResponse> localConstructor = this.cachedConstructor;
        if (localConstructor == null) {
          localConstructor = ShortCodeResponse.class.getDeclaredConstructor(
              String.class,
              int.class,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          );
          this.cachedConstructor = localConstructor;
          Intrinsics.checkNotNullExpressionValue(localConstructor, "ShortCodeResponse::class\u2026his.constructorRef = it }");
        }
        // mask0 is passed as it stands, with set low bits marking parameters absent from the JSON.
        // The trailing null fills the marker parameter.
        ShortCodeResponse localInstance = localConstructor.newInstance(strCode, mask0, null);
        Intrinsics.checkNotNullExpressionValue(localInstance, "localConstructor.newInst\u2026torMarker */ null\n      )");
        return localInstance;
      } catch (ReflectiveOperationException e) {
        // A missing constructor arrives as NoSuchMethodException, and one that throws arrives as
        // InvocationTargetException. Either leaves here unchanged and undeclared.
        throw sneakyThrow(e);
      }
    }
  }

  @Override
  public void toJson(JsonWriter writer, ShortCodeResponse value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      // A null value fails here instead of being written as JSON null, and the message points to
      // nullSafe() for that case.
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("code");
    this.stringAdapter.toJson(writer, value_.getCode());
    writer.endObject();
  }

  @Override
  public String toString() {
    // Capacity 39 is exact: 21 characters for "GeneratedJsonAdapter(", 17 for the type name and 1
    // for the closing parenthesis.
    StringBuilder stringBuilder = new StringBuilder(39);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("ShortCodeResponse");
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
