/*
 * Converts PlayerConfig.Module to and from a JSON object with the keys category, enabled, name and
 * params. The constructor looks up three adapters from Moshi once: a String adapter shared by
 * category and name, a boolean adapter for enabled, and a List of Param adapter for params.
 * fromJson collects each known key into a local variable, builds a new Module and copies in only
 * the keys that were present, while toJson writes all four keys in that fixed order. Reading is
 * wrapped so that any exception passes through as the same object, even though fromJson declares
 * no checked exception.
 */
package com.renvivex.common.dto.ks.config;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;
public final class PlayerConfig_ModuleJsonAdapter extends JsonAdapter<PlayerConfig.Module> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Boolean> booleanAdapter;

  private final JsonAdapter<List<PlayerConfig.Param>> listOfParamAdapter;

  public PlayerConfig_ModuleJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // Option positions 0 to 3 are the case labels in fromJson, in this order.
    JsonReader.Options options = JsonReader.Options.of("category", "enabled", "name", "params");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"category\", \"enabled\", \"name\",\n      \"params\")");
    this.options = options;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "category");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…  emptySet(), \"category\")");
    this.stringAdapter = stringAdapter;
    // The adapter is requested for primitive boolean but typed as a JsonAdapter of Boolean, so
    // fromJson gets a boxed value that the null check below can inspect.
    JsonAdapter<Boolean> booleanAdapter = moshi.adapter(boolean.class, SetsKt.emptySet(), "enabled");
    Intrinsics.checkNotNullExpressionValue(booleanAdapter, "moshi.adapter(Boolean::c…tySet(),\n      \"enabled\")");
    this.booleanAdapter = booleanAdapter;
    JsonAdapter<List<PlayerConfig.Param>> listOfParamAdapter = moshi.adapter(Types.newParameterizedType(List.class, PlayerConfig.Param.class), SetsKt.emptySet(), "params");
    Intrinsics.checkNotNullExpressionValue(listOfParamAdapter, "moshi.adapter(Types.newP…    emptySet(), \"params\")");
    this.listOfParamAdapter = listOfParamAdapter;
  }

  @Override
  public PlayerConfig.Module fromJson(JsonReader reader) {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String category = null;
      boolean category_set = false;
      // Boxed and without a companion flag: null here means the key never appeared, because a null
      // that is actually read is rejected at once.
      Boolean enabled = null;
      String name = null;
      boolean name_set = false;
      List<PlayerConfig.Param> params = null;
      boolean params_set = false;
      while (reader.hasNext()) {
        switch (reader.selectName(options)) {
          case -1:
            reader.skipName();
            reader.skipValue();
            break;

          case 0:
            category = stringAdapter.fromJson(reader);
            category_set = true;
            break;

          case 1:
            enabled = booleanAdapter.fromJson(reader);
            // A null from the boolean adapter fails the whole read with a JsonDataException that
            // names the field, so a Module is never built from a null flag.
            if (enabled == null) {
              JsonDataException exception = Util.unexpectedNull("enabled", "enabled", reader);
              Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"enabled\"…       \"enabled\", reader)");
              throw exception;
            }
            break;

          case 2:
            name = stringAdapter.fromJson(reader);
            name_set = true;
            break;

          case 3:
            params = listOfParamAdapter.fromJson(reader);
            params_set = true;
            break;

          default:
            break;
        }
      }
      reader.endObject();
      PlayerConfig.Module result = new PlayerConfig.Module();
      if (category_set) {
        result.setCategory(category);
      }
      // When enabled was absent, this passes the Module's own current value back to the setter and
      // keeps the default false; for {"enabled": true} it sets true.
      result.setEnabled((enabled != null ? enabled : result.getEnabled()));
      if (name_set) {
        result.setName(name);
      }
      if (params_set) {
        result.setParams(params);
      }
      return result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void toJson(JsonWriter writer, PlayerConfig.Module value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("category");
    stringAdapter.toJson(writer, value_.getCategory());
    writer.name("enabled");
    // getEnabled returns a primitive that is boxed here, so this key always carries true or false.
    booleanAdapter.toJson(writer, value_.getEnabled());
    writer.name("name");
    stringAdapter.toJson(writer, value_.getName());
    writer.name("params");
    listOfParamAdapter.toJson(writer, value_.getParams());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 41 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 19 for
    // PlayerConfig.Module and 1 for the closing parenthesis.
    StringBuilder b = new StringBuilder(41);
    b.append("GeneratedJsonAdapter(").append("PlayerConfig.Module").append(')');
    String string = b.toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
