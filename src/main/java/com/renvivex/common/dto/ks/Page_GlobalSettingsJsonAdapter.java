/*
 * Reads and writes a GlobalSettings object with the single JSON key "max429Length", stored through
 * setRefreshInterval and written back from getRefreshInterval. fromJson skips any other key and
 * calls the setter only when the key appeared; toJson always writes the key.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_GlobalSettingsJsonAdapter extends JsonAdapter<Page.GlobalSettings> {
   private final JsonReader.Options options;

   /**
    * Boxed Long type, so a null value can be held, unlike a primitive long.
    */
   private final JsonAdapter<Long> max429LengthAdapter;

   public Page_GlobalSettingsJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("max429Length");
      Intrinsics.checkNotNullExpressionValue(names, "of(\"max429Length\")");
      this.options = names;
      JsonAdapter adapter = moshi.adapter(Long.class, SetsKt.emptySet(), "max429Length");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Long::clas\u2026ptySet(), \"max429Length\")");
      this.max429LengthAdapter = adapter;
   }

   @Override
   public Page.GlobalSettings fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      Long varmax429Length = null;
      boolean mask1 = false;

      while(reader.hasNext()) {
         switch (reader.selectName(options)) {
            case -1:
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // Index 0 is the only known key. A repeated key overwrites the earlier value, and
               // an explicit null still sets the flag.
               varmax429Length = max429LengthAdapter.fromJson(reader);
               mask1 = true;
         }
      }

      reader.endObject();
      // When the key was absent, the instance keeps its own refresh interval untouched.
      Page.GlobalSettings it = new Page.GlobalSettings();
      if (mask1) {
         it.setRefreshInterval(varmax429Length);
      }

      return it;
   }

   @Override
   public void toJson(JsonWriter writer, Page.GlobalSettings value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("max429Length");
         max429LengthAdapter.toJson(writer, value_.getRefreshInterval());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 41 is 21 for "GeneratedJsonAdapter(", plus 19 for "Page.GlobalSettings", plus 1 for the
      // closing parenthesis.
      StringBuilder builder = new StringBuilder(41);
      String part = "GeneratedJsonAdapter(";
      builder.append(part);
      part = "Page.GlobalSettings";
      builder.append(part);

      builder.append(')');

      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
