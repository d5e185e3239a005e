/*
 * Converts PlayerConfig to and from a JSON object whose only known key is modules. The constructor
 * fetches a Moshi adapter for a List of PlayerConfig.Module once, and both fromJson and toJson
 * pass the module list to it, so the JSON form of each module is whatever Moshi's adapter for that
 * type defines. Reading ignores unknown keys, and writing always emits the modules key.
 */
package com.renvivex.common.dto.ks.config;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class PlayerConfigJsonAdapter extends JsonAdapter<PlayerConfig> {
  private final JsonReader.Options options;

  private final JsonAdapter<List<PlayerConfig.Module>> listOfModuleAdapter;

  public PlayerConfigJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // Index 0 of these options is the case 0 branch in fromJson, so adding a key here means adding
    // a matching case at the same position.
    JsonReader.Options options = JsonReader.Options.of("modules");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"modules\")");
    this.options = options;
    JsonAdapter<List<PlayerConfig.Module>> listOfModuleAdapter = moshi.adapter(Types.newParameterizedType(List.class, PlayerConfig.Module.class), SetsKt.emptySet(), "modules");
    Intrinsics.checkNotNullExpressionValue(listOfModuleAdapter, "moshi.adapter(Types.newP…   emptySet(), \"modules\")");
    this.listOfModuleAdapter = listOfModuleAdapter;
  }

  @Override
  public PlayerConfig fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    List<PlayerConfig.Module> modules = null;

    boolean modules_set = false;
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options and does not consume it, so the -1 branch
      // must skip the name before it skips the value.
      switch (reader.selectName(options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;

        case 0:
          // If modules appears twice, the later value replaces the earlier one.
          modules = listOfModuleAdapter.fromJson(reader);
          modules_set = true;
          break;

        default:
          break;
      }
    }
    reader.endObject();
    PlayerConfig result = new PlayerConfig();
    // The flag lets an explicit JSON null reach setModules, while a missing key leaves the new
    // object as it was constructed.
    if (modules_set) {
      result.setModules(modules);
    }
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, PlayerConfig value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("modules");
    listOfModuleAdapter.toJson(writer, value_.getModules());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 34 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 12 for
    // PlayerConfig and 1 for the closing parenthesis.
    StringBuilder b = new StringBuilder(34);
    b.append("GeneratedJsonAdapter(").append("PlayerConfig").append(')');
    String string = b.toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }
}
